/*
 * Supplies tab indicators and content views for the feedback TabHost, keyed by FeedbackType names.
 * setupTab registers this object as the content factory, so the TabHost calls createTabContent
 * back with the tag. All inflation uses the inflater given at construction.
 */
package com.almedex.fountain.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import com.almedex.fountain.R;
import com.almedex.fountain.shared.FeedbackType;

public class FountainTabContentFactory implements  TabHost.TabContentFactory {

    private final LayoutInflater inflater;
    
    public FountainTabContentFactory(LayoutInflater inflater) {
        this.inflater = inflater;
    }
    
    View bugView;
    /**
     * Each call inflates a new view and overwrites the field with it.
     */
    private View createBugView() {
        bugView = inflater.inflate(R.layout.feedback_bug_view, null);
        return bugView;
    }
    
    private View commentView;
    private View createCommentView() {
        commentView = inflater.inflate(R.layout.feedback_comment_view, null);
        return commentView;

    }
    
    private View requestView;
    private View createRequestView() {
        requestView = inflater.inflate(R.layout.feedback_request_view, null);
        return requestView;
    }
    @Override
    public View createTabContent(String tag) {
        View view;
        switch (FeedbackType.valueOf(tag)) {
        case BUG:
            view = createBugView();
            break;
        case COMMENT:
            view = createCommentView();
            break;
        case REQUEST:
            view = createRequestView();
            break;
        default:
            throw new RuntimeException("Unhandled content type: " + tag);
        }
        return view;
    }
    
    /**
     * Resolves strings through the inflater's context, since this class holds no other context.
     */
    public String getString(int resId) {
        return inflater.getContext().getString(resId);
    }
    
    private void setupIndicator(String tag, TabHost.TabSpec spec)  {
        switch (FeedbackType.valueOf(tag)) {
        case BUG:
            spec.setIndicator(getString(R.string.fountain_bug_tab_title));
            break;
        case COMMENT:
            spec.setIndicator(getString(R.string.fountain_comment_tab_title));
            break;
        case REQUEST:
            spec.setIndicator(getString(R.string.fountain_request_tab_title));
            break;

        default:
            throw new RuntimeException("Unhandled Type: " + tag);
        }
    }
    
    public void setupTab(String tag, TabHost host){
        // setContent(this) makes the TabHost call createTabContent with this tag when it needs the
        // tab's view.
        TabHost.TabSpec spec = host.newTabSpec(tag).setContent(this);
        setupIndicator(tag, spec);
        host.addTab(spec);
    }


}
