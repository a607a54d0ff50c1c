/*
 * Shows the about screen: it appends the site address to a text view as a tappable link and
 * handles no clicks or background messages.
 */
package com.talnolin.Travel;

import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.talnolin.android.BaseActivity;

public class AboutUsActivity extends BaseActivity {
    private TextView mWebTv;

    @Override
    public void initWidget() {
        setContentView(R.layout.activity_about_us);

        mWebTv = (TextView) findViewById(R.id.web_tv);

        SpannableString spanText = new SpannableString("网站：http://www.city-travel.example/");
        // The span starts at index 3, just past the three-character label, so only the address
        // itself becomes the link.
        spanText.setSpan(new URLSpan("http://www.city-travel.example/"), 3, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mWebTv.append(spanText);
        // Without a link movement method, taps on the URLSpan would not open the address.
        mWebTv.setMovementMethod(new LinkMovementMethod());
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void asnycThread(Message msg) {
    }
}
