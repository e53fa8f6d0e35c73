/*
 * Feedback form with a title, sent as the contact field, and a content box. Each field is limited
 * by a weighted character count and shows a hint with the count that remains. Text watchers
 * recount the whole field after every edit and trim characters before the cursor until the count
 * fits. Empty content makes the box shake and shows a toast. Otherwise the button is disabled, a
 * loading dialog appears and a GET request goes out through MyNetListener. Its success or error
 * callback closes the dialog and re-enables the button, and a success answer of "1" closes the
 * screen after a second.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.mobiletoken.R;
import com.android.volley.MyNetListener;
import com.android.volley.Request;
import com.rtk.tools.ActivityUntil;
import com.rtk.tools.CustomToast;
import com.rtk.tools.LoadingDialog;
import com.rtk.tools.PublicClass;

public class Words extends Activity implements View.OnClickListener,MyNetListener.NetListener{

	private EditText title,content;
	private Button commit;
	private ImageView back;
	
	private Animation animation;
 // 标题字数   
    private TextView title_hint ,content_hint; 
    
    /**
     * Limits are in weighted units from calculateLength, so 30 allows 60 ASCII characters or 30
     * other characters.
     */
    final int title_num = 30; //标题字数
    final int content_num = 300; //内容字数
    private final int ONE = 1;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.words);
		
		animation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
		
		findID();
	}
	
	
	private void findID() {
		title = (EditText) findViewById(R.id.words_title);
		content = (EditText) findViewById(R.id.words_content);
		commit = (Button) findViewById(R.id.words_commit);
		back = (ImageView) findViewById(R.id.words_back);
		
		title_hint = (TextView) findViewById(R.id.words_title_hint);
		content_hint = (TextView) findViewById(R.id.words_content_hint);
		// 设置点击事件监听器   
		title.setOnClickListener(this);
		content.setOnClickListener(this);
		commit.setOnClickListener(this);
		back.setOnClickListener(this);
        // 注册EditText输入更改监听器,每输入字符都检测字数   
		title.addTextChangedListener(titleWatcher);
		title.setSelection(title.length());
		setLeftCount();
		
		content.addTextChangedListener(contentWatcher);
		content.setSelection(content.length());
		setRightCount();
	}   


	   // 实时展现用户输入了多少个字，还允许最多多少字   
    private void setLeftCount() {   
        // Shows what is left, not what is used: 10 ASCII characters weigh 5, so the hint reads
        // 25/30.
        title_hint.setText(String.valueOf(((title_num - getLeftCount()))) + "/" + title_num);    
    } 
    private void setRightCount() {   
        content_hint.setText(String.valueOf(((content_num - getRightCount()))) + "/" + content_num);    
    } 
      
    // 获取输入框中一共输入了多少个字（中文为一个，英文为0.5）  
    private long getLeftCount() {   
        return calculateLength(title.getText().toString());   
    } 
    private long getRightCount() {
    	return calculateLength(content.getText().toString());   
    }
      
    // 实现文本框输入内容字数统计和动态显示   
    private TextWatcher titleWatcher = new TextWatcher() {   
        private int editStart;   
        private int editEnd;   
      
        @Override   
        public void afterTextChanged(Editable s) {   
            // The cursor position marks where trimming starts, so the characters just typed are
            // the ones removed.
            editStart = title.getSelectionStart();
            editEnd = title.getSelectionEnd();
  
            // 先去掉监听器，否则会出现栈溢出   
        	title.removeTextChangedListener(titleWatcher);   
      
            // 注意这里只能每次都对整个EditText的内容求长度，不能对某一次输入的长度求长度，因为中英文占的字节不同   
            while (calculateLength(s.toString()) > title_num) { // 当输入字符个数超过限制的大小时，进行截断操作   
                // Each pass drops the one character before the cursor and moves the cursor back by
                // one. For example, typing 2 CJK characters at 29 units gives 31, one is deleted,
                // and 30 remains.
                s.delete(editStart - 1, editEnd);
                editStart --;
                editEnd --;
            } 
            // Writing s back and restoring the cursor happen while the watcher is detached, so
            // neither call re-enters this method.
            title.setText(s);   
            title.setSelection(editStart);   
      
            // 恢复监听器   
            title.addTextChangedListener(titleWatcher); 
            // The hint is refreshed after the listener is back, using the trimmed text.
            setLeftCount(); 
        }  
        @Override   
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {   
  
        }   
  
        @Override   
        public void onTextChanged(CharSequence s, int start, int before, int count) {   
  
        }   
    };   
        /**
         * Same trimming as titleWatcher, applied to the content box against content_num.
         */
        private TextWatcher contentWatcher = new TextWatcher() {   
            private int editStart;   
            private int editEnd;   
          
            @Override   
            public void afterTextChanged(Editable s) {   
                editStart = content.getSelectionStart();
                editEnd = content.getSelectionEnd();
      
                // 先去掉监听器，否则会出现栈溢出   
            	content.removeTextChangedListener(contentWatcher);   
          
                // 注意这里只能每次都对整个EditText的内容求长度，不能对某一次输入的长度求长度，因为中英文占的字节不同   
                while (calculateLength(s.toString()) > content_num) { // 当输入字符个数超过限制的大小时，进行截断操作   
                    s.delete(editStart - 1, editEnd);
                    editStart --;
                    editEnd --;
                } 
                content.setText(s);   
                content.setSelection(editStart);   
          
                // 恢复监听器   
                content.addTextChangedListener(contentWatcher); 
                setRightCount(); 
            }  
            @Override   
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {   
      
            }   
      
            @Override   
            public void onTextChanged(CharSequence s, int start, int before, int count) {   
      
            }   
        };   
          
        /**
         * Counts characters with codes 1 to 126 as half a unit and every other character as one,
         * then rounds half up: "abc" is 1.5 and rounds to 2, and "中a" is also 2.
         */
        private long calculateLength(CharSequence c) {   
            double len = 0;   
            for (int i = 0; i < c.length(); i++) {   
                int tmp = c.charAt(i);   
                if (tmp > 0 && tmp < 127) {   
                    len += 0.5;   
                } else {   
                    len++;   
                }   
            }   
            return Math.round(len);   
        }   
        
	@Override
	public void onClick(View v) {
		if(v == commit){
			// Only the content is required; an empty title is sent as an empty contact.
			if(content.getText().toString().length() <= 0){
				animation = AnimationUtils.loadAnimation(this, R.anim.shake_x);  
				content.setAnimation(animation);
				CustomToast.showToast(this, "请输入内容", 1);
			}
			else{
				// The button stays disabled until success or error runs, which blocks repeat
				// submissions while the request is in flight.
				commit.setEnabled(false);
				LoadingDialog.show(this, "提交中，请稍候...");
				//发请求
				String title_s = title.getText().toString().replace(" ", "");
				String content_s = content.getText().toString().replace(" ", "");
				// Request mark ONE is the only mark success acts on.
				MyNetListener.getString(this, Request.Method.GET, this, PublicClass.PATH + "func=" + PublicClass.Encode("sendGuestBook") + 
						"&serial_number=" + PublicClass.Encode(PublicClass.getSeriesNumber(getApplicationContext())) + 
						"&contact=" + PublicClass.Encode(title_s) + "&guestbook=" + PublicClass.Encode(content_s), ONE, null);
			}
		}
		else if(v == back){
			ActivityUntil.back(this);
		}
	}
	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ActivityUntil.back(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	Handler handler = new Handler();

	@Override
	public void success(final String str, int mark) {
		// The reply is decoded first; the string "1" means the message was accepted.
		String s1 = PublicClass.Decode(str);
		Log.e("HH", s1);
		LoadingDialog.dismiss();
		try {
			if(mark == ONE){
				if(s1 != null && s1.equals("1")){//发送成功
					CustomToast.showToast(this, "感谢您的参与", 1);
					// The thank-you toast gets a second on screen before the activity finishes.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							commit.setEnabled(true);
							finish();
						}
					}, 1000);
				}
				else{
					commit.setEnabled(true);
					CustomToast.showToast(this, getResources().getString(R.string.busy), 1);
				}
			}
		} 
		catch (Exception e1) {
			// Any exception while handling the reply, such as from the toast or from resource
			// lookup, restores the button and shows the busy message.
			commit.setEnabled(true);
			CustomToast.showToast(this, getResources().getString(R.string.busy), 1);
			e1.printStackTrace();
		}
	}


	@Override
	public void error(String str, int mark) {
		// On a network error the button comes back and the dialog closes, but no message is shown
		// to the user.
		commit.setEnabled(true);
		Log.e("HH", str);
		LoadingDialog.dismiss();
		
	}
	
	
}
