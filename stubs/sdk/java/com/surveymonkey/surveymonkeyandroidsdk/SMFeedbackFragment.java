// Stand-in for the SurveyMonkey SDK's survey screen (SMFeedbackFragment): shows the survey's page text.
package com.surveymonkey.surveymonkeyandroidsdk;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

/** A survey, shown from its link and its page. */
public class SMFeedbackFragment extends Fragment {

  private String surveyUrl;
  private String surveyHtml;

  /** The survey of that link with that page; showHeader is kept for the SDK's header bar. */
  public static SMFeedbackFragment newInstance(String surveyUrl, String surveyHtml, boolean showHeader) {
    SMFeedbackFragment fragment = new SMFeedbackFragment();
    fragment.surveyUrl = surveyUrl;
    fragment.surveyHtml = surveyHtml;
    return fragment;
  }

  public String getSurveyUrl() {
    return surveyUrl;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    TextView page = new TextView(inflater.getContext());
    page.setText(surveyHtml == null ? "" : Html.fromHtml(surveyHtml, Html.FROM_HTML_MODE_COMPACT).toString().trim());
    return page;
  }
}
