/*
 * Robolectric tests that drive the converter's main screen through its views. They type into the
 * input and temperature fields, click the calculate button, the rows, the info image and the
 * table's last child, and compare what the table shows. Helpers read text by view id and join
 * every TableRow into one label=value string. Each test starts from a freshly set-up activity, so
 * the layout's defaults (-100 kPa at 25 °C) hold until a test types over them.
 */
package com.dradaria.h2oconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class H2OConverterActivityTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity,
     * already taken through create, start and resume by setup().
     */
    private final H2OConverterActivity activity =
            Robolectric.buildActivity(H2OConverterActivity.class).setup().get();

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private ViewGroup table() {
        // The rows are found as the parent of the jkgRow row, so this assumes all rows share that
        // one parent.
        return (ViewGroup) activity.findViewById(R.id.jkgRow).getParent();
    }

    /** The label and value of every row, in order. */
    private String rows() {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < table().getChildCount(); i++) {
            // Children that are not rows, such as the trailing link text, are skipped.
            if (table().getChildAt(i) instanceof TableRow) {
                TableRow row = (TableRow) table().getChildAt(i);
                // Child 0 of each row is read as its label and child 1 as its value, giving
                // entries like MPa=-0.1;.
                all.append(((TextView) row.getChildAt(0)).getText()).append('=')
                        .append(((TextView) row.getChildAt(1)).getText()).append(';');
            }
        }
        return all.toString();
    }

    @Test
    public void launchFillsEveryRowFromTheLayoutValues() {
        assertEquals("-100", text(R.id.txtWP));
        assertEquals("kPa", text(R.id.unitsView));
        assertEquals("25", text(R.id.txtTemp));
        assertEquals("J/kg=-100.31;kPa=-100;hPa=-1000;MPa=-0.1;Bar=-1;pF=3.00984;Atm=-0.987;"
                + "PSI=-14.504;cm H2O=-1022.92;Osm/kg=0.0404683;RH=0.9992718;aw=0.9992718;"
                + "Pore (µm)=2.873;FP (°C)=-0.0850116;", rows());
    }

    @Test
    public void calculateShowsTheTypedValueInEveryUnit() {
        type(R.id.txtWP, "-1500");
        type(R.id.txtTemp, "20");
        activity.findViewById(R.id.btnCalc).performClick();
        assertEquals("J/kg=-1503.05;kPa=-1500;hPa=-15000;MPa=-1.5;Bar=-15;pF=4.18545;Atm=-14.805;"
                + "PSI=-217.56;cm H2O=-15326.82;Osm/kg=0.6166985;RH=0.9889608;aw=0.9889608;"
                + "Pore (µm)=0.1936;FP (°C)=-1.2737694;", rows());
    }

    @Test
    public void nextEditorActionRecalculates() {
        type(R.id.txtWP, "-200");
        ((TextView) activity.findViewById(R.id.txtWP)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // The editor action alone, with no button click, must refresh the rows: -200 kPa shows as
        // -0.2 MPa.
        assertEquals("-200", text(R.id.txtkPa));
        assertEquals("-0.2", text(R.id.txtMPa));
    }

    /** German writes a decimal comma; the copied value must still parse. */
    @Test
    @Config(qualifiers = "de")
    public void tappingARowMakesItTheInput() {
        // Clicking the MPa row switches the unit label to MPa and copies that row's -0.1 into the
        // input. Typing -2 and calculating then gives -2000 kPa.
        activity.findViewById(R.id.MPaRow).performClick();
        assertEquals("MPa", text(R.id.unitsView));
        assertEquals("-0.1", text(R.id.txtWP));
        type(R.id.txtWP, "-2");
        activity.findViewById(R.id.btnCalc).performClick();
        assertEquals("-2", text(R.id.txtMPa));
        assertEquals("-2000", text(R.id.txtkPa));
    }

    /** Each unit's branch in getWP() is the inverse of its row in calculate(). */
    @Test
    public void everyRowGivesBackItsValue() {
        for (int i = 0; i < table().getChildCount(); i++) {
            if (table().getChildAt(i) instanceof TableRow) {
                TableRow row = (TableRow) table().getChildAt(i);
                String label = ((TextView) row.getChildAt(0)).getText().toString();
                String shown = ((TextView) row.getChildAt(1)).getText().toString();
                // Each row is clicked in turn, so its shown value becomes the input in its own
                // unit before recalculating.
                row.performClick();
                assertEquals(label, text(R.id.unitsView));
                activity.findViewById(R.id.btnCalc).performClick();
                // The recalculated value must match what the row showed before, within 0.00011, so
                // converting into a unit and back keeps the value.
                double again = Double.parseDouble(((TextView) row.getChildAt(1)).getText().toString());
                // PSI and Atm use rounded constants and may move in their last shown digit.
                assertEquals(label, Double.parseDouble(shown), again, 0.00011);
            }
        }
    }

    @Test
    public void calculateLeavesTheRowsWhenAFieldDoesNotParse() {
        String before = rows();
        // An empty input and a lone minus in the temperature field both fail to parse, and in each
        // case the rows must stay as they were at launch.
        type(R.id.txtWP, "");
        activity.findViewById(R.id.btnCalc).performClick();
        assertEquals(before, rows());
        type(R.id.txtWP, "-5");
        type(R.id.txtTemp, "-");
        activity.findViewById(R.id.btnCalc).performClick();
        assertEquals(before, rows());
    }

    @Test
    public void infoOpensSplashAndDoneClosesIt() {
        activity.findViewById(R.id.imgInfo).performClick();
        // Under Robolectric the intent is recorded, not run, so the splash activity is built from
        // it by hand.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(splashActivity.class.getName(), started.getComponent().getClassName());
        splashActivity splash = Robolectric.buildActivity(splashActivity.class, started).setup().get();
        assertFalse(splash.isFinishing());
        splash.findViewById(R.id.btnDone).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void learnMoreLinkOpensTheWaterPotentialPage() {
        // The link is taken as the table's last child, so any view added after it would break this
        // test.
        TextView link = (TextView) table().getChildAt(table().getChildCount() - 1);
        assertEquals(activity.getString(R.string.learn1), link.getText().toString());
        link.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://www.maker.example/education/water-potential/", started.getDataString());
    }
}
