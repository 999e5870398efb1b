/*
 * Starts whatever activity the package's launch intent names. It can switch the input unit and
 * fill the input and temperature fields from system properties, then clicks calculate. It prints
 * the input line, followed by each table row as label and value.
 */
package com.dradaria.h2oconverter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric through its launcher intent, as Android's launcher does, and
 * prints the main screen. Run only when named: mvn -q test -Dtest=Launcher, optionally with
 * -Dunit=(a unit's string name, e.g. cmH2O) -Dwp=(value) -Dtemp=(°C).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the activity started is the one the
        // manifest marks for launching, not a fixed class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        ViewGroup table = (ViewGroup) activity.findViewById(R.id.jkgRow).getParent();
        String unit = System.getProperty("unit");
        if (unit != null) {
            // The unit property is a string resource name: getIdentifier turns it into an id, and
            // getString turns that id into the label the row shows. An unknown name yields id 0,
            // for which getString throws Resources.NotFoundException.
            String label = activity.getString(
                    activity.getResources().getIdentifier(unit, "string", activity.getPackageName()));
            for (int i = 0; i < table.getChildCount(); i++) {
                View row = table.getChildAt(i);
                // A row matches when its first child's text equals that label. Clicking it makes
                // its unit the input unit, as a user's tap would.
                if (row instanceof TableRow
                        && label.contentEquals(((TextView) ((TableRow) row).getChildAt(0)).getText())) {
                    row.performClick();
                }
            }
        }
        if (System.getProperty("wp") != null) {
            ((TextView) activity.findViewById(R.id.txtWP)).setText(System.getProperty("wp"));
        }
        if (System.getProperty("temp") != null) {
            ((TextView) activity.findViewById(R.id.txtTemp)).setText(System.getProperty("temp"));
        }
        // Calculate runs even with no properties set, so the table is then printed for the
        // layout's default input.
        activity.findViewById(R.id.btnCalc).performClick();
        System.out.println("Value: " + ((TextView) activity.findViewById(R.id.txtWP)).getText() + " "
                + ((TextView) activity.findViewById(R.id.unitsView)).getText()
                + "   Temperature: " + ((TextView) activity.findViewById(R.id.txtTemp)).getText() + " °C");
        for (int i = 0; i < table.getChildCount(); i++) {
            if (table.getChildAt(i) instanceof TableRow) {
                TableRow row = (TableRow) table.getChildAt(i);
                // %-10s left-aligns each label in a 10-character column so the values line up.
                System.out.printf("  %-10s %s%n", ((TextView) row.getChildAt(0)).getText(),
                        ((TextView) row.getChildAt(1)).getText());
            }
        }
    }
}
