// Stand-in for the SurveyMonkey SDK's survey screen (SMFeedbackFragment): shows the survey's page text.
package com.surveymonkey.surveymonkeyandroidsdk;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

/** A survey, shown from its page. */
public class SMFeedbackFragment extends Fragment {

  private String surveyHtml;

  /** The survey of that link with that page; the link and showHeader are the SDK's, unused here. */
  public static SMFeedbackFragment newInstance(String surveyUrl, String surveyHtml, boolean showHeader) {
    SMFeedbackFragment fragment = new SMFeedbackFragment();
    fragment.surveyHtml = surveyHtml;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    TextView page = new TextView(inflater.getContext());
    // The page is shown as plain text that can't be answered, where the SDK's fragment loads the
    // survey in a WebView.
    page.setText(surveyHtml == null ? "" : Html.fromHtml(surveyHtml, Html.FROM_HTML_MODE_COMPACT).toString().trim());
    return page;
  }
}
