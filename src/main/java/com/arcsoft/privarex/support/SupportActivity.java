/*
 * Runs a three-level help browser: a topic list, the articles of one topic, then one article shown
 * in a WebView. The list and WebView share one layout, and showPage swaps their visibility, resets
 * the search box and finally records the page in currentPage, which SupportAdapter reads to decide
 * whether it serves topics or articles. Topics load in the background when the activity is
 * created; tapping a topic switches to the article page and loads that topic's articles. The
 * search box filters whichever list is showing on every keystroke, and back steps up one level at
 * a time.
 */
package com.arcsoft.privarex.support;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.BaseFragmentActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DialogBuilder;
import com.arcsoft.privarex.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends BaseFragmentActivity
{
    private TextView titleView;
    
    private ClearEditText searchView;
    private ListView listView;
    private WebView webView;
    private View footerView;
    /**
     * Package-private and shared with the list; its contents follow the topics and articles lists
     * below, or a filtered subset of them.
     */
    SupportAdapter adapter;
    private ProgressDialog progressDialog;
    
    private TextView articleTitleView;
    private View articleView;
    
    /**
     * Replaced wholesale by the loaded list in onTopicsLoaded; a failed load leaves the earlier
     * list in place.
     */
    List<Topic> topics = new ArrayList<Topic>();
    Topic selectedTopic;
    
    /**
     * Emptied when returning to the topic page so a newly chosen topic never shows the previous
     * topic's articles while loading.
     */
    List<HelpArticle> articles = new ArrayList<HelpArticle>();
    HelpArticle selectedArticle;
    
    /**
     * SupportAdapter reads this on each count, item and view call, so it must match the list the
     * adapter was last given.
     */
    SupportPage currentPage = SupportPage.Topic;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Tablets are held in landscape, phones in portrait.
        if (!DeviceUtils.isPhone(this))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        setContentView(R.layout.support);
        
        // Views and the adapter must exist before loadTopics, since its result handler writes into
        // the adapter.
        initViews();
        loadTopics();
    }
    
    @Override
    public void onBackPressed()
    {
        // Viewer goes back to the article list, the article list back to topics; only on the topic
        // page does back close the activity.
        if (currentPage == SupportPage.ArticleViewer)
        {
            showPage(SupportPage.Article);
        }
        else if (currentPage == SupportPage.Article)
        {
            showPage(SupportPage.Topic);
        }
        else
        {
            super.onBackPressed();
        }
    }
    
    @SuppressLint("NewApi")
    private void initViews()
    {
        titleView = (TextView) findViewById(R.id.support_tv_title);
        // The title bar doubles as a back button.
        titleView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        
        searchView = (ClearEditText) findViewById(R.id.search_view);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            // 点击完成/前往/下一步时切换软键盘
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_GO)
                {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(
                            0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returns true for every action, so the editor never applies its own default
                // handling.
                return true;
            }
        });
        searchView.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Filters on each text change rather than waiting for a submit action.
                filterItems(s.toString());
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        
        listView = (ListView) findViewById(R.id.support_lv_articals);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The same click listener serves both list pages; on the viewer page the list is
                // hidden, so no branch applies.
                if (currentPage == SupportPage.Topic)
                {
                    selectedTopic = (Topic) adapter.getItem(position);
                    // The article page is shown before the fetch starts, so it first displays the
                    // still-empty articles list until openTopic's result arrives.
                    showPage(SupportPage.Article);
                    openTopic(selectedTopic);
                }
                else if (currentPage == SupportPage.Article)
                {
                    selectedArticle = (HelpArticle) adapter.getItem(position);
                    showPage(SupportPage.ArticleViewer);
                }
            }
        });
        
        // The footer view is inflated once and reused: added here for the topic page, removed on
        // the other pages and re-added by showPage on return to topics.
        footerView = getLayoutInflater().inflate(R.layout.support_submit_issue, null);
        listView.addFooterView(footerView);
        footerView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(SupportActivity.this, NewIssueActivity.class);
                // Passes along the source extra from the intent that launched this screen, so the
                // issue screen receives the same value.
                intent.putExtra("com.talmera.aws.src", getIntent().getStringExtra("com.talmera.aws.src"));
                startActivity(intent);
            }
        });
        listView.setTextFilterEnabled(true);
        
        adapter = new SupportAdapter(this);
        listView.setAdapter(adapter);
        
        articleView = findViewById(R.id.article_ll_view);
        articleTitleView = (TextView) findViewById(R.id.article_title);
        
        webView = (WebView) findViewById(R.id.article_wv_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // WebSettings.setTextZoom exists only from API level 14, hence the older TextSize call
        // below it and the NewApi suppression on this method.
        if(DeviceUtils.getSdkVersion() < 14)
        {
            webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        }
        else{
        	// Text zoom is a percentage: densities 1.0, 2.0 and 3.0 get 120 percent, 1.5 gets 100
        	// percent, and any other density keeps the WebView's default zoom.
        	float textScale = DeviceUtils.getDensity(this);
        	if(textScale == 1.0f)
        	{
        		webView.getSettings().setTextZoom(120);
        	}
        	else if(textScale == 1.5)
        	{
        		webView.getSettings().setTextZoom(100);
        	}
        	else if(textScale == 2.0f)
        	{
        		webView.getSettings().setTextZoom(120);
        	}
        	else if(textScale == 3.0f)
        	{
        		webView.getSettings().setTextZoom(120);
        	}
        }
    }
    
    private void filterItems(String filterText)
    {
        // Matching is a case-insensitive substring test, e.g. "acc" keeps a topic named "Account
        // Setup"; on the viewer page nothing is filtered.
        if (currentPage == SupportPage.Topic)
        {
            List<Topic> filterTopics = new ArrayList<Topic>();
            if (TextUtils.isEmpty(filterText))
            {
                // An empty query hands back the full list object itself, not a copy.
                filterTopics = topics;
            }
            else
            {
                filterTopics.clear();
                for (Topic item : topics)
                {
                    if (item.getName().toLowerCase().indexOf(filterText.toLowerCase()) != -1)
                    {
                        filterTopics.add(item);
                    }
                }
            }
            // Only the adapter's list changes; the topics field keeps every loaded topic so a
            // shorter query can widen the results again.
            adapter.setTopics(filterTopics);
        }
        else if (currentPage == SupportPage.Article)
        {
            List<HelpArticle> filterArticles = new ArrayList<HelpArticle>();
            if (TextUtils.isEmpty(filterText))
            {
                filterArticles = articles;
            }
            else
            {
                filterArticles.clear();
                for (HelpArticle item : articles)
                {
                    if (item.getTitle().toLowerCase().contains(filterText.toLowerCase()))
                    {
                        filterArticles.add(item);
                    }
                }
            }
            
            // Same rule as for topics: articles stays complete and the adapter holds the filtered
            // view of it.
            adapter.setArticles(filterArticles);
        }
    }
    
    private void showPage(SupportPage page)
    {
        // The keyboard is hidden first so it does not remain over the new page.
        DeviceUtils.hideKeyboard(SupportActivity.this, SupportActivity.this.getCurrentFocus());
        View articlePage = findViewById(R.id.topic_article_views);
        View topTipMsg = findViewById(R.id.support_st_tips);
        
        if (page == SupportPage.Topic)
        {
            // Returning to topics forgets the chosen topic and its articles, so the next article
            // page starts empty.
            selectedTopic = null;
            articles.clear();
            adapter.setTopics(topics);
            
            titleView.setText(R.string.support_title);
            // Clearing the query on each page change means a filter typed on one page never
            // carries over to the next.
            searchView.setText("");
            searchView.setHint(R.string.support_search_tips);
            searchView.setVisibility(View.VISIBLE);
            
            articlePage.setVisibility(View.VISIBLE);
            topTipMsg.setVisibility(View.VISIBLE);
            articleView.setVisibility(View.GONE);
            // Puts the submit-issue footer back, since the article and viewer pages remove it.
            listView.addFooterView(footerView);
        }
        else if (page == SupportPage.Article)
        {
            // The title shows the topic name only when a topic is selected; otherwise the previous
            // title text stays.
            if (selectedTopic != null)
            {
                titleView.setText(selectedTopic.getName());
            }
            searchView.setText("");
            // Restores the complete article list, undoing any filter from an earlier visit to this
            // page.
            adapter.setArticles(articles);
            searchView.setHint(R.string.search);
            searchView.setVisibility(View.VISIBLE);
            
            articlePage.setVisibility(View.VISIBLE);
            topTipMsg.setVisibility(View.GONE);
            articleView.setVisibility(View.GONE);
            listView.removeFooterView(footerView);
        }
        else if (page == SupportPage.ArticleViewer)
        {
            titleView.setText(R.string.article);
            // A missing selection leaves the previous article title in place.
            if (selectedArticle != null)
            {
                articleTitleView.setText(selectedArticle.getTitle());
            }
            
            searchView.setVisibility(View.GONE);
            articlePage.setVisibility(View.GONE);
            articleView.setVisibility(View.VISIBLE);
            
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            // The content string is loaded as HTML with no base URL and UTF-8 encoding; this line
            // reads selectedArticle without the null check used above.
            webView.loadDataWithBaseURL(null, selectedArticle.getContent(), "text/html", "utf-8", null);
            listView.removeFooterView(footerView);
        }
        // Set only after all views and adapter lists are updated, so the adapter switches lists
        // together with the visible page.
        currentPage = page;
    }
    
    public void loadTopics()
    {
        // The progress dialog opens in onPreExecute, fetchTopics runs from doInBackground, and
        // onPostExecute passes its result to onTopicsLoaded.
        new BackgroundTask()
        {
            
            @Override
            protected Object doInBackground(Object... params)
            {
                return fetchTopics((Void[]) params);
            }
            
            @Override
            protected void onPostExecute(Object result)
            {
                onTopicsLoaded((List<Topic>) result);
            }
            
            @Override
            protected void onPreExecute()
            {
                showProgress();
            }
            
            protected List<Topic> fetchTopics(Void... voids)
            {
                Logger.info("SupportActivity", String.format("get topic list start!!!!!"));
                
                return SupportManager.getTopics();
            }
            
            protected void onTopicsLoaded(List<Topic> topics)
            {
                hideProgress();
                // A null result means the fetch failed: the old topic list stays and an alert
                // tells the user.
                if (topics != null)
                {
                    SupportActivity.this.topics = topics;
                    adapter.setTopics(SupportActivity.this.topics);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    showAlert(SupportActivity.this, R.string.uh_oh, R.string.error_loading_articles);
                }
                
                Logger.info("SupportActivity", "get topic list end");
            }
        }.execute(new Void[] { null, null, null });
    }
    
    /**
     * Same flow as loadTopics, but fetches the articles of the given topic, captured as final for
     * the anonymous task.
     */
    public void openTopic(final Topic topic)
    {
        new BackgroundTask()
        {
            
            @Override
            protected Object doInBackground(Object... params)
            {
                return fetchArticles((Void[]) params);
            }
            
            @Override
            protected void onPostExecute(Object result)
            {
                onArticlesLoaded((List<HelpArticle>) result);
            }
            
            @Override
            protected void onPreExecute()
            {
                showProgress();
                // Refreshes the list as loading starts so the article page renders its current,
                // usually empty, list beneath the dialog.
                SupportActivity.this.adapter.notifyDataSetChanged();
            }
            
            protected List<HelpArticle> fetchArticles(Void... voids)
            {
                Logger.info("SupportActivity", String.format("get topic list start!!!!!"));
                
                return SupportManager.getArticles(topic);
            }
            
            protected void onArticlesLoaded(List<HelpArticle> articles)
            {
                hideProgress();
                if (articles != null)
                {
                    // Replaces the articles field so filterItems and later returns to this page
                    // see the loaded list.
                    SupportActivity.this.articles = articles;
                    adapter.setArticles(SupportActivity.this.articles);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    showAlert(SupportActivity.this, R.string.uh_oh, R.string.error_loading_articles);
                }
                Logger.info("SupportActivity", "get topic list end");
            }
        }.execute(new Void[] { null, null, null });
    }
    
    final void showProgress()
    {
        // The dialog is built once and reshown while it exists; hideProgress drops it, so the next
        // call builds a fresh one.
        if (progressDialog == null)
        {
            final CharSequence msg = getString(R.string.connecting_message);
            progressDialog = ProgressDialog.show(SupportActivity.this, null, msg, true, true);
            // Overrides the cancelable flag passed to ProgressDialog.show, so the user cannot
            // dismiss the dialog during a load.
            progressDialog.setCancelable(false);
            progressDialog
                    .setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        }
        else
        {
            progressDialog.show();
        }
    }
    
    final void hideProgress()
    {
        // Any exception from dismissing is logged and printed instead of being thrown.
        try
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
                // Cleared so showProgress knows to create a new dialog next time.
                progressDialog = null;
            }
        }
        catch (Exception e)
        {
            Logger.info("SupportActivity", "dismiss progress circle occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Builds a non-cancelable alert whose only button is OK; the null listener means OK simply
     * closes the dialog.
     */
    public void showAlert(final Context context, int titleResId, int messageResId)
    {
        final AlertDialog.Builder builder = DialogBuilder.newBuilder(context);
        final AlertDialog dialog = builder.setTitle(titleResId).setMessage(messageResId)
                .setPositiveButton(context.getResources().getString(R.string.btn_ok), null).create();
        dialog.setCancelable(false);
        dialog.show();
    }
}
