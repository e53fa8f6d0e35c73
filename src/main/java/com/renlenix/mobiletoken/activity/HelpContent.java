/*
 * Shows the title and body of one help entry taken from the "OBJECT" extra that HelpActivity sets.
 * The back icon and back key both return through ActivityUntil.back.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.obvitor.bean.QuestionsAndAnswers;
import com.rtk.tools.ActivityUntil;

public class HelpContent extends Activity{
	private TextView title;
	private TextView content;
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpcontent);
		// Precondition: the intent has extras holding a QuestionsAndAnswers under "OBJECT", or the
		// cast or the later getters fail.
		QuestionsAndAnswers QandA = (QuestionsAndAnswers) getIntent().getExtras().getSerializable("OBJECT");
		title=(TextView)findViewById(R.id.help_content_title);
		content=(TextView)findViewById(R.id.help_content_content);
		back=(ImageView)findViewById(R.id.helpcontent_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUntil.back(HelpContent.this);
			}
		});
		title.setText(QandA.getTitle());
		// The string concatenation shows a null content as the text "null" instead of passing null
		// to setText.
		content.setText(""+QandA.getContent());
	}
	/**
	 * The back key also reaches super after ActivityUntil.back, so the default back handling runs
	 * too.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUntil.back(this);
		}
      return super.onKeyDown(keyCode, event);  
    }  
}
