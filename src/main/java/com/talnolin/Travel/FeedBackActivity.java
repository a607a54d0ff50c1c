/*
 * Sends the user's free-text feedback to the portal handler as a TSJY request and closes on
 * success. Either the commit button or the action bar's right text starts the send, but only for a
 * logged-in user; otherwise the login screen opens instead. The reply's IsSuccess field decides
 * between a success toast followed by finish and a failure toast.
 */
package com.talnolin.Travel;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.ActionBar;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener, DataLoader.OnCompletedListener
{
	private EditText mFeedbackEdit;
	private Button mCommitBtn;
	
	@Override
	public void initWidget()
	{
		setContentView(R.layout.activity_feedback);
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setDisplayLeftViewEnabled(true);
		actionbar.setLeftViewOnClickListener(this);
		actionbar.setDisplayRightViewEnabled(true);
		actionbar.setRightText(R.string.commit);
		actionbar.setRightViewOnClickListener(this);
		mFeedbackEdit = (EditText) findViewById(R.id.feedback_edit);
		mCommitBtn = (Button) findViewById(R.id.btn_commit_feedback);
		mCommitBtn.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v)
	{
		switch (v.getId())
		{
			// The commit button falls through to the action bar case, so both run the same send.
			case R.id.btn_commit_feedback:			
			case R.id.actionbar_right_layout:
			{
				// With no current user the login screen opens while this activity stays, so the
				// user can come back and tap commit again.
				if (GlobalParameter.mCurrentUser != null)
				{
					String content = mFeedbackEdit.getText().toString();
					DataLoader dataloader = new DataLoader(FeedBackActivity.this, 0,
							"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
					dataloader.setOnCompletedListerner(this);
					// The condition is a JSON object string carrying user id, name, phone, a fixed
					// title and the content, sent as a query parameter alongside the callback and
					// data type names.
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("callback", "GetInfo");
					params.addQueryStringParameter("dataTypeParm", "TSJY");
					params.addQueryStringParameter("dataCategoryParm", "Index");
					// the free-text content is quoted so it cannot break the JSON
					params.addQueryStringParameter("conditionParm", "{\"UserID\":\"" + GlobalParameter.mCurrentUser.getUserId() + "\"," +
																	"\"UserName\":\"" + GlobalParameter.mCurrentUser.getName() + "\"," +
																	"\"Phone\":\"" + GlobalParameter.mCurrentUser.getPhoneNumber() + "\"," +
																	"\"Title\":\"" + "反馈" + "\"," +
																	"\"Content\":" + JSONObject.quote(content) + "}");
					dataloader.setRequestParams(params);
					dataloader.startLoading();
				}
				else
				{
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			}
			break;		
			default:
				break;
		}
	}

	@Override
	public void asnycThread(Message msg)
	{
		
	}

	@Override
	public void onCompletedSucceed(int id, String result)
	{
		try
		{
			JSONObject resultJson = new JSONObject(result);
			String isSuccess = resultJson.getString("IsSuccess");
			// IsSuccess is read as a string and compared ignoring case, so "true" or "TRUE" both
			// count; getString throws when the key is missing, which lands in the catch and shows
			// the same failure toast.
			if ("true".equalsIgnoreCase(isSuccess))
			{
				Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			}
			else
			{
				Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onCompletedFailed(int id, String str)
	{
		
	}
}
