/*
 * init builds one help row for each question and answer pair, then wires the send button. The
 * button trims the typed text and turns away blank input with a toast. Otherwise it passes the
 * text to the feedback agent, then empties the field and shows a success toast.
 */
package com.oblerix.mashaluoke.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.oblerix.mashaluoke.R;
import com.dalretec.common.util.CommonUtil;
import com.umeng.fb.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮助与反馈：上面是常见问题及回答，下面写意见反馈，经友盟反馈发送。
 */
public class HelpAndFeedbackActivity extends BaseActivity {
	private ListView helpList;
	private EditText feedbackEdit;
	private TextView sendBtn;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Trimmed first, so text made only of spaces counts as blank.
			String text = feedbackEdit.getText().toString().trim();
			if (CommonUtil.isBlank(text)) {
				CommonUtil.showToast(mContext, getString(R.string.feedback_empty));
				return;
			}
			a_2 agent = new a_2(mContext);
			agent.addFeedback(text);
			// 同步，把反馈发出去
			agent.c();
			// The field is cleared only after the agent calls have returned.
			feedbackEdit.setText("");
			CommonUtil.showToast(mContext, getString(R.string.success_submit));
		}
	};

	private void init() {
		initActionBar(getString(R.string.help_and_feedback), true);

		helpList = (ListView) findViewById(R.id.helpList);
		feedbackEdit = (EditText) findViewById(R.id.feedbackContent);
		sendBtn = (TextView) findViewById(R.id.sendBtn);

		// 问题与回答两个数组按下标一一对应
		String[] questions = getResources().getStringArray(R.array.question_list);
		String[] answers = getResources().getStringArray(R.array.answer_list);
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		// Stops at the shorter array. Example: 5 questions and 4 answers give 4 rows, and the
		// fifth question is left out.
		for (int i = 0; i < questions.length && i < answers.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("question", questions[i]);
			item.put("answer", answers[i]);
			data.add(item);
		}
		// The question and answer keys of each map fill the question and answer views of
		// activity_help_item.
		helpList.setAdapter(new SimpleAdapter(mContext, data, R.layout.activity_help_item,
				new String[] { "question", "answer" }, new int[] { R.id.question, R.id.answer }));

		sendBtn.setOnClickListener(onClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_and_feedback);
		init();
	}
}
