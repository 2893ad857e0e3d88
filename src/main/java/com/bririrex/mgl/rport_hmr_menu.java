/*
 * Menu screen that forwards the outlet number from the "outletno" extra to one of two screens.
 * Tapping the compressor text opens ReportHmrOption and tapping the electrical text opens
 * ElectricalPage. Each tap plays a bounce animation and passes the outlet number on under the same
 * key.
 */
package com.bririrex.mgl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class rport_hmr_menu extends androidx.appcompat.app.AppCompatActivity{

	TextView compressorText,electricalText;
	String outletNo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_hmr_menu);
		compressorText=findViewById(R.id.txt_comressor);
		electricalText=findViewById(R.id.txt_electrical);

		// getExtras() returns null when the intent has no extras, which makes this line throw; a
		// missing key only yields null.
		outletNo = this.getIntent().getExtras().getString("outletno");

		// Hidden and shown again right away, so both options end up visible.
		compressorText.setVisibility(View.INVISIBLE);
		electricalText.setVisibility(View.INVISIBLE);

		compressorText.setVisibility(View.VISIBLE);
		electricalText.setVisibility(View.VISIBLE);

		compressorText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Animation animation = AnimationUtils.loadAnimation(rport_hmr_menu.this, R.anim.bounce);
				compressorText.startAnimation(animation);

				// The animation is started but the next screen launches at once without waiting
				// for it to finish.
				Intent intent = new Intent(rport_hmr_menu.this, ReportHmrOption.class);
				intent.putExtra("outletno", outletNo);
				startActivity(intent);

			}
		});

		electricalText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Animation animation = AnimationUtils.loadAnimation(rport_hmr_menu.this, R.anim.bounce);
				electricalText.startAnimation(animation);

				Intent intent = new Intent(rport_hmr_menu.this, ElectricalPage.class);
				intent.putExtra("outletno", outletNo);
				startActivity(intent);
			}
		});

	}
}
