/*
 * Shows four compressor labels for an outlet and opens CompressorPage for whichever one is tapped.
 * onCreate reads the outlet number from the intent extras, then gives each label a click handler.
 * Each handler plays a bounce animation on its label and starts CompressorPage with the compressor
 * name under "type" and the outlet number under "outletnm".
 */
package com.bririrex.mgl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ReportHmrOption extends AppCompatActivity
{
    /**
     * One label per compressor; each label's click handler differs only in the compressor name it
     * sends.
     */
    TextView compressor1View,compressor2View,compressor3View,compressor4View;
    /**
     * Outlet number received as extra "outletno" and passed on unchanged to CompressorPage.
     */
    String outletNo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reporthrmoption);
        compressor1View=findViewById(R.id.txt_comressor1);
        compressor2View=findViewById(R.id.txt_comressor2);
        compressor3View=findViewById(R.id.txt_comressor3);
        compressor4View=findViewById(R.id.txt_comressor4);
        // The labels are hidden and then shown again within this same onCreate, before the first
        // frame, so they appear visible from the start.
        compressor1View.setVisibility(View.INVISIBLE);
        compressor2View.setVisibility(View.INVISIBLE);
        compressor3View.setVisibility(View.INVISIBLE);
        compressor4View.setVisibility(View.INVISIBLE);
        Bundle bundle=getIntent().getExtras();
        // The launching intent must carry extras; without them getExtras returns null and this
        // line throws.
        outletNo=bundle.getString("outletno");
        compressor1View.setVisibility(View.VISIBLE);
        compressor2View.setVisibility(View.VISIBLE);
        compressor3View.setVisibility(View.VISIBLE);
        compressor4View.setVisibility(View.VISIBLE);
        compressor1View.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // A fresh animation is loaded on each tap, and the next screen starts right after
                // it begins.
                Animation myAnim = AnimationUtils.loadAnimation(ReportHmrOption.this, R.anim.bounce);
                compressor1View.startAnimation(myAnim);
                Intent reportIntent = new Intent(ReportHmrOption.this,CompressorPage.class);
                reportIntent.putExtra("type","Compressor 1");
                // The outlet number goes out under the key "outletnm", which differs from the
                // incoming key "outletno".
                reportIntent.putExtra("outletnm",outletNo);

                startActivity(reportIntent);
            }
        });
        // Same as the first label, but it sends "Compressor 2".
        compressor2View.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(ReportHmrOption.this, R.anim.bounce);
                compressor2View.startAnimation(myAnim);
                Intent reportIntent = new Intent(ReportHmrOption.this,CompressorPage.class);
                reportIntent.putExtra("type","Compressor 2");
                reportIntent.putExtra("outletnm",outletNo);
                startActivity(reportIntent);
            }
        });
        // Same as the first label, but it sends "Compressor 3".
        compressor3View.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(ReportHmrOption.this, R.anim.bounce);
                compressor3View.startAnimation(myAnim);
                Intent reportIntent = new Intent(ReportHmrOption.this,CompressorPage.class);
                reportIntent.putExtra("type","Compressor 3");
                reportIntent.putExtra("outletnm",outletNo);
                startActivity(reportIntent);
            }
        });
        // Same as the first label, but it sends "Compressor 4".
        compressor4View.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Animation myAnim = AnimationUtils.loadAnimation(ReportHmrOption.this, R.anim.bounce);
                compressor4View.startAnimation(myAnim);
                Intent reportIntent = new Intent(ReportHmrOption.this,CompressorPage.class);
                reportIntent.putExtra("type","Compressor 4");
                reportIntent.putExtra("outletnm",outletNo);
                startActivity(reportIntent);
            }
        });
    }
}
