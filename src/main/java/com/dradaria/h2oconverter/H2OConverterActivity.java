/*
 * Converts a soil water potential, typed in one unit together with a temperature in degrees
 * Celsius, into fourteen units shown in table rows. onCreate binds the views, wires the listeners
 * and runs calculate once. calculate checks that both fields parse, getWP converts the input to
 * J/kg according to the unit shown in unitsView, and calculate then rewrites every row from that
 * J/kg value. Tapping a row copies its unit into unitsView and its value into txtWP, so the next
 * calculate converts from that unit. unitsView's text is the only record of the current input
 * unit, and getWP matches it against string resources.
 */
package com.dradaria.h2oconverter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class H2OConverterActivity extends Activity {
	
	/**
	 * txtWP holds the value to convert, in the unit shown by unitsView; txtTemp holds the
	 * temperature that several conversions depend on.
	 */
	private EditText txtWP,txtTemp;
	private Button btnCalc;
	private ImageView imgInfo;	
	/**
	 * Its text selects the branch in getWP, so it must equal one of the unit string resources
	 * exactly; rowClickListener only ever sets it from those resources.
	 */
	private TextView unitsView;
	/**
	 * Output cells, one per unit, each inside the TableRow of the matching name below; their text
	 * is what a row tap copies into txtWP.
	 */
	private TextView txtJkg,txtkPa,txthPa,txtMPa,txtBar;
	private TextView txtpF,txtAtm,txtPSI,txtcmH2O,txtOsmo;
	private TextView txtrH,txtwa,txtPore,txtfp;
	
    private TableRow jkgRow,kPaRow,hPaRow,MPaRow,BarRow;
    private TableRow pFRow,AtmRow,PSIRow,cmH2ORow,OsmoRow;
    private TableRow rHRow,waRow,PoreRow,fpRow;

	/**
	 * Starts splashActivity on top of this one without passing any data.
	 */
	private View.OnClickListener btnInfoListener = new View.OnClickListener() {
        public void onClick(View v) {
        	Intent i = new Intent(H2OConverterActivity.this,splashActivity.class);
        	startActivity(i);
        }
    };
    
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btnCalc:{
                	calculate();
                  break;
                }
            }
        }
	};

	/**
	 * Only switches the input unit and value and does not recalculate, so the rows keep their
	 * figures until calculate runs again. Because the copied text is the row's own output,
	 * converting it gives back close to the same J/kg value, limited by the display rounding.
	 */
	private View.OnClickListener rowClickListener = new View.OnClickListener() {
        public void onClick(View v) {
           if (v.getId() == R.id.jkgRow) {
               unitsView.setText(R.string.Jkg);
               txtWP.setText(txtJkg.getText());
           } else if (v.getId() == R.id.kPaRow) {
               unitsView.setText(R.string.kPa);
               txtWP.setText(txtkPa.getText());
           } else if (v.getId() == R.id.hPaRow) {
               unitsView.setText(R.string.hPa);
               txtWP.setText(txthPa.getText());
           } else if (v.getId() == R.id.MPaRow) {
               unitsView.setText(R.string.MPa);
               txtWP.setText(txtMPa.getText());
           } else if (v.getId() == R.id.BarRow) {
               unitsView.setText(R.string.Bar);
               txtWP.setText(txtBar.getText());
           } else if (v.getId() == R.id.pFRow) {
               unitsView.setText(R.string.pF);
               txtWP.setText(txtpF.getText());
           } else if (v.getId() == R.id.AtmRow) {
               unitsView.setText(R.string.Atm);
               txtWP.setText(txtAtm.getText());
           } else if (v.getId() == R.id.PSIRow) {
               unitsView.setText(R.string.PSI);
               txtWP.setText(txtPSI.getText());
           } else if (v.getId() == R.id.cmH2ORow) {
               unitsView.setText(R.string.cmH2O);
               txtWP.setText(txtcmH2O.getText());
           } else if (v.getId() == R.id.OsmoRow) {
               unitsView.setText(R.string.Osmo);
               txtWP.setText(txtOsmo.getText());
           } else if (v.getId() == R.id.rHRow) {
               unitsView.setText(R.string.rH);
               txtWP.setText(txtrH.getText());
           } else if (v.getId() == R.id.waRow) {
               unitsView.setText(R.string.wa);
               txtWP.setText(txtwa.getText());
           } else if (v.getId() == R.id.PoreRow) {
               unitsView.setText(R.string.Pore);
               txtWP.setText(txtPore.getText());
           } else if (v.getId() == R.id.fpRow) {
               unitsView.setText(R.string.fp);
               txtWP.setText(txtfp.getText());
           }
        }
	};

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
 
        // The casts rely on these ids in R.layout.main having these widget types; a mismatch fails
        // here with ClassCastException.
        txtWP = (EditText)findViewById(R.id.txtWP);
        txtTemp = (EditText)findViewById(R.id.txtTemp);       
        btnCalc = (Button)findViewById(R.id.btnCalc);
        imgInfo = (ImageView)findViewById(R.id.imgInfo);
        
        unitsView = (TextView)findViewById(R.id.unitsView);
        txtJkg = (TextView)findViewById(R.id.txtJkg);
        txtkPa = (TextView)findViewById(R.id.txtkPa);
        txthPa = (TextView)findViewById(R.id.txthPa);
        txtMPa = (TextView)findViewById(R.id.txtMPa);
        txtBar = (TextView)findViewById(R.id.txtBar);
        
        txtpF = (TextView)findViewById(R.id.txtpF);
        txtAtm = (TextView)findViewById(R.id.txtAtm);
        txtPSI = (TextView)findViewById(R.id.txtPSI);
        txtcmH2O = (TextView)findViewById(R.id.txtcmH2O);
        txtOsmo = (TextView)findViewById(R.id.txtOsmo);
        txtrH = (TextView)findViewById(R.id.txtrH);
        txtwa = (TextView)findViewById(R.id.txtwa);
        txtPore = (TextView)findViewById(R.id.txtPore);
        txtfp = (TextView)findViewById(R.id.txtfp);

        jkgRow = (TableRow)findViewById(R.id.jkgRow);
        kPaRow = (TableRow)findViewById(R.id.kPaRow);
        hPaRow = (TableRow)findViewById(R.id.hPaRow);
        MPaRow = (TableRow)findViewById(R.id.MPaRow);
        BarRow = (TableRow)findViewById(R.id.BarRow);
        pFRow = (TableRow)findViewById(R.id.pFRow);
        AtmRow = (TableRow)findViewById(R.id.AtmRow);
        PSIRow = (TableRow)findViewById(R.id.PSIRow);
        cmH2ORow = (TableRow)findViewById(R.id.cmH2ORow);
        OsmoRow = (TableRow)findViewById(R.id.OsmoRow);
        rHRow = (TableRow)findViewById(R.id.rHRow);
        waRow = (TableRow)findViewById(R.id.waRow);
        PoreRow = (TableRow)findViewById(R.id.PoreRow);
        fpRow = (TableRow)findViewById(R.id.fpRow);

        TextView.OnEditorActionListener enterListener  = new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
					// Returning true consumes every editor action, including ones that do not
					// recalculate.
					if (actionId == EditorInfo.IME_ACTION_NEXT){
						calculate();
					}
				return true;
			}
		};
		txtWP.setOnEditorActionListener(enterListener);
        txtWP.requestFocus();
		// The soft keyboard is kept hidden when the window gains focus, even though txtWP holds
		// focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        btnCalc.setOnClickListener(btnClickListener);
        imgInfo.setOnClickListener(btnInfoListener);
        
        // set the table row click listeners
        jkgRow.setOnClickListener(rowClickListener);
        kPaRow.setOnClickListener(rowClickListener);
        hPaRow.setOnClickListener(rowClickListener);
        MPaRow.setOnClickListener(rowClickListener);
        BarRow.setOnClickListener(rowClickListener);
        pFRow.setOnClickListener(rowClickListener);
        AtmRow.setOnClickListener(rowClickListener);
        PSIRow.setOnClickListener(rowClickListener);
        cmH2ORow.setOnClickListener(rowClickListener);
        OsmoRow.setOnClickListener(rowClickListener);
        rHRow.setOnClickListener(rowClickListener);
        waRow.setOnClickListener(rowClickListener);
        PoreRow.setOnClickListener(rowClickListener);
        fpRow.setOnClickListener(rowClickListener);
        // Fills the rows from whatever the layout puts in txtWP, txtTemp and unitsView; if either
        // field is empty or non-numeric, the rows keep their layout text.
        calculate();
    }

    /**
     * Reads the input value and unit, converts it to J/kg through getWP(), then writes that value
     * back out in every unit. An empty or non-numeric field sets isError and leaves the rows as
     * they were.
     */
    private void calculate() { 
    	Double tempVal = 0.0;
    	boolean isError = false;
    	try {
    		// This parse only validates the field; getWP parses it again, so when called from here
    		// getWP never meets unparseable text.
    		double wp = Double.parseDouble(txtWP.getText().toString());
    		tempVal = Double.parseDouble(txtTemp.getText().toString());
    	} catch (NumberFormatException e) {
    		isError = true;
    	}
        
        if(!isError){
        	Double wpVal =  getWP();
        	// Kelvin temperature for the gas-constant based units below (Osmo, rH and wa).
        	Double tempkVal =  tempVal + 273.15;
        	// wdVal is a temperature-dependent factor applied to the pressure units and Pore; at
        	// 20 °C it is 1 - 0.0001318 - 0.001896 = 0.9979722, and at 0 °C it is exactly 1.
        	Double wdVal =  1.0 - (6.59 * .000001 * tempVal) - (4.74 * .000001 * tempVal * tempVal);
        	// kPa, hPa, MPa, Bar, Atm and PSI all scale wdVal*wpVal, so at 0 °C an input of 1 J/kg
        	// reads as 1 kPa, 10 hPa and 0.001 MPa.
        	Double kPaVal = wdVal * wpVal;
        	Double hPaVal = 10.0*wdVal * wpVal;
        	Double MPaVal = 0.001*wdVal * wpVal;         
        	Double BarVal = 0.01*wdVal * wpVal;
        	// The log has a real value only for negative potentials: wpVal = -9.80665 J/kg gives
        	// -100*(-9.80665)/9.80665 = 100 and so pF 2, while zero gives -Infinity and positive
        	// input gives NaN.
        	Double pFVal = Math.log10(-100 * wpVal / 9.80665);
        	Double AtmVal = 0.00987*wdVal * wpVal;
        	Double psiVal =  0.14504*wdVal * wpVal;
        	Double cmH2OVal = 100 * wpVal / 9.80665;
        	// Uses R = 8.314 and the Kelvin temperature; at 25 °C, RT = 8.314*298.15 ≈ 2478.8, so
        	// wpVal = -2478.8 J/kg gives OsmoVal = 1.
        	Double OsmoVal = -1*(wpVal/(8.314 * tempkVal));
        	// Exponential of 0.018*wpVal/(RT), so 0 J/kg gives 1 and more negative potentials give
        	// values nearer 0; the wa row shows the same number.
        	Double rHVal =  Math.exp(0.018*wpVal/(8.314 * tempkVal));
        	Double waVal = rHVal;
        	// Dividing by wpVal*wdVal makes 0 J/kg produce an infinite or NaN value, which the
        	// formatter prints as a symbol.
        	Double PoreVal = -40.0*(7.57 - 0.0155*tempVal)/(wpVal*wdVal);
        	Double fpVal = wpVal / 1180.0;
           	// The '#' patterns drop trailing zeros, and DecimalFormat rounds HALF_EVEN by default.
           	// NaN or infinite results are printed as the format's symbols rather than as digits.
           	// US symbols keep the decimal point whatever the device locale, because a tapped row's
           	// text is copied into txtWP and read back with Double.parseDouble.
           	DecimalFormatSymbols point = new DecimalFormatSymbols(Locale.US);
           	// With no '0' in the integer part, a value below 1 prints without a leading zero, e.g.
           	// 0.5 as ".5", which Double.parseDouble still accepts after a row tap.
           	NumberFormat twoDigit = new DecimalFormat("####.##", point);
           	NumberFormat fourDigit = new DecimalFormat("####.####", point);
           	NumberFormat fiveDigit = new DecimalFormat("####.#####", point);
           	NumberFormat sevenDigit = new DecimalFormat("####.#######", point);
           	txtJkg.setText(twoDigit.format(wpVal));
           	txtkPa.setText(fourDigit.format(kPaVal));
           	txthPa.setText(fourDigit.format(hPaVal));
           	txtMPa.setText(sevenDigit.format(MPaVal));
           	txtBar.setText(sevenDigit.format(BarVal));
           	txtpF.setText(fiveDigit.format(pFVal));
           	txtAtm.setText(fourDigit.format(AtmVal));
           	txtPSI.setText(fourDigit.format(psiVal));
           	txtcmH2O.setText(twoDigit.format(cmH2OVal));
           	txtOsmo.setText(sevenDigit.format(OsmoVal));
           	txtrH.setText(sevenDigit.format(rHVal));
           	txtwa.setText(sevenDigit.format(waVal));
           	txtPore.setText(fourDigit.format(PoreVal));
           	txtfp.setText(sevenDigit.format(fpVal));
        }
    }
    /**
     * Hands the address to whichever installed app handles ACTION_VIEW for it; startActivity
     * throws ActivityNotFoundException if no app does.
     */
    public void openWPSite(View v){
    	final String url = "http://www.maker.example/education/water-potential/";
    	Intent i = new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse(url));
    	startActivity(i);
    }
    
    /**
     * Converts the txtWP value from the unit named by unitsView back to J/kg by inverting the
     * forward formula for that unit in calculate, so 2 kPa at 20 °C gives 2/0.9979722 ≈ 2.0041
     * J/kg. It parses both fields again without catching, so it may only run once they are known
     * to parse; a unit text that matches no resource leaves val at 0.0.
     */
    private double getWP() {

    	double val = 0.0;
    	Double wpVal = Double.parseDouble(txtWP.getText().toString());
		Double tempVal = Double.parseDouble(txtTemp.getText().toString());
		double wdVal, tempkVal;
		tempkVal =  tempVal + 273.15;
    	wdVal =  1.0 - (6.59 * .000001 * tempVal) - (4.74 * .000001 * tempVal * tempVal);
    	String units = unitsView.getText().toString();
    	if(units.compareTo(getString(R.string.Jkg))==0){ 
    		val = wpVal;	    		    		
    	}else if(units.compareTo(getString(R.string.kPa))==0){
    		val = wpVal/wdVal;
    	}else if(units.compareTo(getString(R.string.hPa))==0){
    		val = (0.1 * wpVal)/wdVal;
    	}else if(units.compareTo(getString(R.string.MPa))==0){
    		val = (1000 * wpVal)/wdVal;
    	}else if(units.compareTo(getString(R.string.Bar))==0){ 
    		val = 100*wpVal/wdVal;
    	}else if(units.compareTo(getString(R.string.pF))==0){
    		// Inverse of the pF formula: pF 2 gives -0.098066*100 = -9.8066 J/kg.
    		val = -0.098066 * Math.pow(10.0, wpVal);
    	}else if(units.compareTo(getString(R.string.Atm))==0){
    		val = (101.32 * wpVal)/wdVal;
    	}else if(units.compareTo(getString(R.string.PSI))==0){
    		val = (6.8946 * wpVal)/wdVal;
    	}else if(units.compareTo(getString(R.string.cmH2O))==0){
    		val = 0.0980665 * wpVal;
    	}else if(units.compareTo(getString(R.string.Osmo))==0){
    		val = -1 * (wpVal * tempkVal * 8.314);
    	}else if(units.compareTo(getString(R.string.rH))==0){
    		// Natural log of the input times RT/0.018; an input of 1 gives 0 J/kg, and zero or
    		// negative input gives -Infinity or NaN. The wa branch below is identical because
    		// calculate shows the same number for both units.
    		val = (((8.314 * tempkVal)/0.018) * Math.log(wpVal));
    	}else if(units.compareTo(getString(R.string.wa))==0){
    		val = (((8.314 * tempkVal)/0.018) * Math.log(wpVal));
    	}else if(units.compareTo(getString(R.string.Pore))==0){
    		// The Pore formula is its own inverse with wpVal and the pore value swapped, so the
    		// same expression serves both directions.
    		val = ((-40.0*(7.57 - 0.0155*tempVal))/(wpVal*wdVal));
    	}else if(units.compareTo(getString(R.string.fp))==0){
    		val = wpVal*1180.0;
    	}
		return val;
	}
}
