/*
 * Shows a fixed, in-memory list of nine help questions and answers. Tapping a row passes that
 * entry, as a Serializable under "OBJECT", to HelpContent. The back icon and the hardware back key
 * both go through ActivityUntil.back.
 */
package com.renlenix.mobiletoken.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixtenix.mobiletoken.R;
import com.obvitor.adapter.HelpAdapter;
import com.obvitor.bean.QuestionsAndAnswers;
import com.rtk.tools.ActivityUntil;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends Activity {

	/**
	 * Scratch reference used only while setList builds the list; each entry gets its own new
	 * object.
	 */
	private QuestionsAndAnswers QandA;
	/**
	 * Backs the adapter, and its order is the order of the rows.
	 */
	private List<QuestionsAndAnswers> list = new ArrayList<QuestionsAndAnswers>();
	private ListView listView;
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		// The list is filled before the adapter is built on it, so every entry appears from the
		// first layout.
		setList();	
		listView=(ListView)findViewById(R.id.help_listview);
		listView.setAdapter(new HelpAdapter(this, list));
		back=(ImageView)findViewById(R.id.help_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUntil.back(HelpActivity.this);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The position indexes the list directly because the adapter was built from this
				// same list; for example, tapping the third row sends the entry with id 3.
				bundle.putSerializable("OBJECT", list.get(position));
				ActivityUntil.next(HelpActivity.this, HelpContent.class, bundle);
			}
		});
	}
	/**
	 * After ActivityUntil.back, the back key event still goes on to super, so the default back
	 * handling also runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUntil.back(this);
		}
      return super.onKeyDown(keyCode, event);  
    }  
	
	/**
	 * Builds entries with ids 1 to 9 in display order; to add one, create a new object and add it,
	 * because the list holds references.
	 */
	private void setList() {
		QandA = new QuestionsAndAnswers();
		QandA.setId(1);
		QandA.setTitle("关于号令");
		QandA.setContent("“号令”是国内领先开放的账号安全登录令牌工具，旨在为合作方系统用户账号提供安全身份认证服务，杜绝各种盗号。号令支持一令多用，同时还拥有多维安全认证、账号锁、验证开关、验证日志、消息盒子、启动手势等核心功能，为用户带来全方位的账号安全体验。");
		list.add(QandA);
		// A new instance is needed before setting fields, or the setters would change the entry
		// already added to the list.
		QandA = new QuestionsAndAnswers();
		QandA.setId(2);
		QandA.setTitle("号令能在哪些系统使用");
		QandA.setContent("在各种系统中，如系统安全设置中有使用号令安全绑定或使用号令辅助安全登录的系统（即与号令的合作的各类系统），用户均可以使用号令来保障自己的账号安全。每个系统中第一次使用号令时，需要在系统账号相关设置页面完成账号与号令的绑定，以后在对应的系统中使用号令来保护账号安全。一个系统中多个账号，或多个系统中多个账号均可使用一个号令来保护所有账号的安全。");
		list.add(QandA);
		QandA = new QuestionsAndAnswers();
		QandA.setId(3);
		QandA.setTitle("号令下载与激活");
		QandA.setContent("用户可在苹果商城或各大安卓市场搜索与下载号令，或登录号令官网http://www.tokenapp.example自行下载。第一次使用号令时，请选择自己最常用的手机号码激活号令。号令下载、安装与激活号令均为免费。");
		list.add(QandA);
		QandA = new QuestionsAndAnswers();
		QandA.setId(4);
		QandA.setTitle("手势密码与PIN码");
		QandA.setContent("第一次注册激活号令，用户需要设置手势密码和PIN码。设置手势密码是防止他人非法使用号令，忘记手势密码可使用PIN码重置手势密码，重置完手势密码后，可同时设定新的PIN码。PIN码是作为找回号令账号的唯一密保方式，请妥善保管PIN码。");
		list.add(QandA);
		QandA = new QuestionsAndAnswers();
		QandA.setId(5);
		QandA.setTitle("关于更换手机号码");
		QandA.setContent("号令账号是用户激活号令时使用的手机号码，绑定的应用均和该手机号码对应。如更换手机号码，用户需要先解除号令与各系统账号的绑定关系，再使用新号令重新绑定各个系统账号（如无法自行解除，请参考各系统方解绑方式）。");
		list.add(QandA);
		QandA = new QuestionsAndAnswers();
		QandA.setId(6);
		QandA.setTitle("手机丢失后的问题");
		QandA.setContent("手机丢失后，用户需要到运营商补回手机卡可在任何设备重新登录号令，号令将同步之前的所有应用、验证规则等信息。重新登录号令后，丢失手机中的号令将自动完成挂失与令牌失效处理。");
		list.add(QandA);
		QandA = new QuestionsAndAnswers();
		QandA.setId(7);
		QandA.setTitle("动态口令不一致或错误");
		QandA.setContent("号令采用时间同步技术，第一次使用号令或重新登录号令均需完成时间校准，动态口令等功能才能正常使用（在手机联网状态下号令将自动完成时间校准，在手机联网状态下用户也可手动点击“时间校准”按钮完成校准）。如号令在其他设备上激活，当前手机上的号令动态口令使用过程也会出现不一致或错误的提示。");
		list.add(QandA);
		QandA = new QuestionsAndAnswers();
		QandA.setId(8);
		QandA.setTitle("账号锁、验证开关");
		QandA.setContent("针对指定系统账号长时间不登录，用户可开启账号锁，锁定之后账号将无法登录。验证开关开启后在该系统对应的功能操作时需验证号令，关闭验证开关后操作该功能则无需验证号令。通过这2个功能，用户可以自定义自己的安全规则。");
		list.add(QandA);
		QandA = new QuestionsAndAnswers();
		QandA.setId(9);
		QandA.setTitle("验证日志、消息盒子");
		QandA.setContent("验证日志记录了用户每次使用号令的详细记录，包括应用名称、日期时间、登录地点和具体功能名称，当有异常日志时建议用户加强账号安全管理。用户在消息盒子中可查看各种系统发送的消息，方便用户及时查阅。");
		list.add(QandA);
	}

}
