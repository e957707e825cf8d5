/*
 * Displays one pushed message passed as a Message2 in the "push_info" extra, filling in its title,
 * content and formatted update time; with no extra, the views keep their layout text.
 */
package com.oblerix.mashaluoke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.model.Message2;
import com.dalretec.common.util.CommonUtil;
import com.dalretec.common.util.DateUtil;

import java.util.Date;

public class PushInfoActivity extends BaseActivity {
	private TextView titleView;
	private TextView contentView;
	private TextView pushTime;
	
	
	private void init(){
		initActionBar(getString(R.string.info), true);
		titleView=(TextView)findViewById(R.id.title);
		contentView=(TextView)findViewById(R.id.content);
		pushTime=(TextView)findViewById(R.id.pushTime);
		Intent intent=getIntent();
		Message2 message=(Message2)intent.getSerializableExtra("push_info");
		
		if(null!=message){
			titleView.setText(message.title);
			if(CommonUtil.isNotBlank(message.updateTime)){
				// updateTime is treated as whole seconds: appending "000" turns "1700" into
				// 1700000 milliseconds before formatting.
				pushTime.setText(DateUtil.formatDate(new Date(Long.parseLong(message.updateTime+"000")), DateUtil.DATE_FORMAT));
			}
			contentView.setText(message.content);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_info);

		init();
	}
	
}
