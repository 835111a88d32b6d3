/*
 * Runs the search screen: once the activity exists it finds its views through the activity,
 * applies a font, builds the type filter list, asks for the top searched words and wires the
 * listeners. Every new search goes through refreshResults, which empties the shared results list,
 * bumps the search counter and, when the input holds text, asks for page 0 with the current query
 * and filters. Answers reach parseResults, which appends items and turns hasMore on when a page
 * brought any. The grid's scroll listener then requests the next page, guarded by loading. Typing
 * fetches suggestions for the input's drop-down, and tapping a top searched word starts a search
 * for it.
 */
package com.lornevia.lornevia.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.listview.MyListView;
import com.lornevia.lornevia.post_list.PostListAdapter;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester.ApiResponseCallback;
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.format.NumberFormatter;
import com.lornevia.lornevia.public_package.list.filter.FilterAdapter;
import com.lornevia.lornevia.public_package.list.filter.FilterItem;
import com.lornevia.lornevia.public_package.list.world.WorldAdapter;
import com.lornevia.lornevia.public_package.list.world.WorldItem;
import com.lornevia.lornevia.public_package.models.MediaItem;
import com.lornevia.lornevia.public_package.screens.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends BaseFragment {
	ImageView closeButton;
	TextView titleText;
	TextView headerCount;
	LinearLayout topSearchContainer;
	MyListView filterList;
    private MyListView topSearchList;
    private ImageView searchButton;
    private AutoCompleteTextView searchInput;
	GridView grid;
	PostListAdapter gridAdapter;
	private TextView noItemText;
    /**
     * Set from getContext() in initViews and used for fonts, strings, toasts and adapters; being
     * static, it holds the context of the last instance that ran initViews.
     */
    static Context context;
    private SwipeRefreshLayout swipeRefresh;
    private String tag="SearchFragment";
    private  ArrayList<MediaItem> results;
    /**
     * Zero-based page sent with each results request; refreshResults and onResume set it to 0, and
     * the scroll listener adds one before each next-page request.
     */
    private int page=0;
	/**
	 * True while a next-page request started by scrolling is pending; parseResults clears it, and
	 * so does an error for the current search.
	 */
	private boolean loading=false;
	/**
	 * Turned on by parseResults when a page held at least one item, and off by refreshResults and
	 * just before each next-page request, so one filled page allows only one further request.
	 */
	private boolean hasMore = false;
	/**
	 * The header shows this field only when a search is refused for empty text; parseResults
	 * counts with a local variable of the same name.
	 */
	private int totalCount;
	// Counts new searches, so a page answer that arrives after a newer search is dropped.
	private int searches = 0;
	
	 /**
	  * Copied from the input only when a search starts, so later pages of that search keep its
	  * text even if the user goes on typing.
	  */
	 private String query = "";
	    String typeId = "8"; 
	    /**
	     * Comma-terminated ids of the selected filters: "All" alone gives "," and stories plus
	     * games give "s,g,"; requestResults drops the last character, so these are sent as "" and
	     * "s,g".
	     */
	    String selectedFilters = ""; 
	    ArrayList<FilterItem> filterItems;
	    FilterAdapter filterAdapter;
	    private ArrayAdapter<String> suggestionAdapter;
	    private ArrayList<String> suggestions;
	    private ArrayList<WorldItem> topSearchWords;
	
	@Override	 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	 
	    // Only inflates here; the views are looked up later in onActivityCreated, once they are
	    // reachable through the activity.
	    return inflater.inflate(R.layout.search_fragment, container, false);	 
	}  

	 /**
	  * Looks views up through getActivity(), so it needs this fragment's layout attached. It also
	  * creates results, which refreshResults and parseResults use without a null check.
	  */
	 private void initViews() {
			grid = getActivity().findViewById(R.id.gridView);     
			titleText = getActivity().findViewById(R.id.textViewHeaderTitle);
			topSearchList = getActivity().findViewById(R.id.listViewTopSearchSearch);      
			filterList = getActivity().findViewById(R.id.listViewSlideSearchlistFilter);  
			topSearchContainer=getActivity().findViewById(R.id.linearLayoutTopSearchContainerSearch);
			noItemText = getActivity().findViewById(R.id.textViewNoItemFound);
			headerCount=getActivity().findViewById(R.id.textViewHeaderCount);
			swipeRefresh = getActivity().findViewById(R.id.swiperefresh);
			searchButton=getActivity().findViewById(R.id.imageViewSearch);
			searchInput=getActivity().findViewById(R.id.editTextSearch);
			closeButton=getActivity().findViewById(R.id.imageViewCloseOnEdittext);
			results=new ArrayList<MediaItem>();
			context=getContext();     
				
		}
		
		private void setupScreen() {
			 FontUtils.applyFont(context, titleText);
			 HomeActivity.updateDrawerLock(18);
		        // Runs a first search with whatever the input holds. An empty input gives the
		        // toast and the no-item text instead of a request. Filters are built afterwards,
		        // so this first search sends the filter as "".
		        query = searchInput.getText().toString();
		        refreshResults();
		        initFilters();
		        loadTopSearch();
			
		}

		private void bindListeners() {
			 filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
		            @Override         
		            public void onItemClick(AdapterView<?> parent, View view,  
		                    int position, long id) {  
		                
		                selectedFilters="";
		                // Tapping "All" (row 0) clears every other row and selects only it.
		                // Tapping another row unselects All and toggles that row, so several types
		                // can be on together.
		                if(position==0){           
		                    for(int i=0;i<filterItems.size();i++){
		                        filterItems.get(i).setSelected(false);  
		                    }
		                    filterItems.get(position).setSelected(true);
		                }else{
		                    filterItems.get(0).setSelected(false); 
		                    boolean selectedState=!filterItems.get(position).isSelected();
		                    filterItems.get(position).setSelected(selectedState);
		                }
		                // Rebuilds the id list from the selection: with stories and videos on, it
		                // becomes "s,v,".
		                for(int i=0;i<filterItems.size();i++){
		                    if(filterItems.get(i).isSelected()==true){
		                        selectedFilters+=filterItems.get(i).getId()+",";
		                    }
		                }
		                 
		                // If no row is left selected, selectedFilters is still the "" set above
		                // and All is shown as selected again.
		                if(selectedFilters==""){
		                    filterItems.get(0).setSelected(true);
		                }
		                filterAdapter.notifyDataSetChanged();
		                refreshResults();
		            } 
		        }); 
		        // Pull to refresh restarts the search from page 0 and stops the spinner at once
		        // rather than waiting for the answer.
		        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshResults();
						swipeRefresh.setRefreshing(false);
					}
				});
		        grid.setOnScrollListener(new AbsListView.OnScrollListener(){
					@Override  
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					
					}
					
			    	@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			    		if(hasMore){
			    			try{
			    				if(gridAdapter==null) return;
			    				// load the next page once the last item is visible
			        			final int lastItem = firstVisibleItem + (visibleItemCount);
			        			// Example: first visible 6, visible 6, total 12 gives lastItem 12
			        			// >= 12, so the next page is asked for; hasMore stays off until
			        			// parseResults sees items on it.
			        			if(lastItem >= totalItemCount && !loading){
			        				loading = true; 
			        				page++;
			        				hasMore = false;
			        				requestResults();
			        			}
			    			}catch(Exception e){
			    				
			    			}
			    		}
			    	}
			    });
		        searchButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						refreshResults();
					}
				});
		        noItemText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						refreshResults();
					}
				});
		         searchInput.addTextChangedListener(new TextWatcher() {
					
					@Override   
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						 // Only edits that insert characters ask for suggestions; a deletion has
						 // count 0 and sends nothing.
						 if(count!=0) requestSuggestions();
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});  
		        // setText fires the text watcher, which asks for suggestions, and refreshResults
		        // then searches for the tapped word.
		        topSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			        @Override
			        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			        	searchInput.setText(topSearchWords.get(position).getName());
			        	refreshResults();
			        }
				  });
		        // Any editor action, whatever its id or key event, takes the same path as the
		        // search button; returning false leaves the view's own handling in place.
		        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			        @Override
			        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
			        		searchButton.performClick();
			              return false;
			        }
			    });
		        // Clearing the text and then calling refreshResults shows the "write search text
		        // first" toast and the no-item text.
		        closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						searchInput.setText("");
						refreshResults();
					}
				});	 
		
		}
		
		private void requestResults(){
			// Takes the counter's value now; both callbacks compare it with the counter when the
			// answer comes.
			final int search = searches;
			HashMap<String, String> params= new HashMap<String, String>();
	        // Arabic is sent when the stored language matches ARABIC ignoring case, otherwise
	        // English; the suggestion and top-search requests choose it the same way.
	        params.put(ApiConstants.LANGUAGE_KEY, (preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC))?ApiConstants.LANG_AR:ApiConstants.LANG_EN);  
	        params.put(ApiConstants.ACTION_KEY,ApiConstants.SEARCH_ACTION);
	        // The same typeId is sent with the search, suggestion and top-search requests.
	        params.put(ApiConstants.CATEGORY_KEY,typeId);
	        params.put(ApiConstants.PAGE_KEY,page+"");
	        params.put(ApiConstants.SORT_KEY,"0");
	        params.put(ApiConstants.ORDER_KEY,"0");
	        params.put(ApiConstants.LIMIT_KEY,"0");
	        // drop the trailing comma of the selected filters
            params.put(ApiConstants.FILTER_KEY,selectedFilters.equalsIgnoreCase("")?selectedFilters:selectedFilters.substring(0,selectedFilters.length() - 1));
	        params.put(ApiConstants.QUERY_KEY, query);	
			cache.postWithHomeRefresh(ApiConstants.API_URL, params,new ApiResponseCallback() {           
				@Override      
				public void onSuccess(String result) {
					// Example: search 3 asks for page 1, then the user searches again and the
					// counter becomes 4; the late answer for 3 is ignored and is not appended to
					// the new results.
					if(search==searches) parseResults(result);
				}
				@Override                                                    
				public void onError(String error) {
					// A failed page clears loading; paging stays off until the next search.
					if(search==searches){
						noItemText.setVisibility(View.VISIBLE);
						loading=false;
					}
				} 
	        },tag);
		}

		@Override 
		public void onResume() {
			// Restarts paging at 0 and drops the adapter reference; with gridAdapter null, the
			// scroll listener requests nothing until parseResults sets a new adapter on page 0.
			super.onResume();
			page = 0;
			gridAdapter = null;
		}
		
		@Override
        public void onPause() {
            super.onPause();
            // Clearing the text fires the text watcher with count 0, so it asks for no
            // suggestions.
            searchInput.setText("");
        }
		
		 /**
		  * Sends the live input text rather than query. Answers are not matched to their requests,
		  * so the drop-down shows whichever answer is parsed last.
		  */
		 void requestSuggestions(){
			 HashMap<String, String> params= new HashMap<String, String>();
		        params.put(ApiConstants.LANGUAGE_KEY, (preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC))?ApiConstants.LANG_AR:ApiConstants.LANG_EN);    
		        params.put(ApiConstants.ACTION_KEY,ApiConstants.SUGGEST_ACTION);
		        params.put(ApiConstants.SUGGEST_CATEGORY_KEY,typeId);
		        params.put(ApiConstants.SUGGEST_QUERY_KEY, searchInput.getText()+"");	  
				cache.postSilently(ApiConstants.API_URL, params,new ApiResponseCallback() {           
					@Override      
					public void onSuccess(String result) {
						parseSuggestions(result);
					}
					@Override                                                    
					public void onError(String error) {
						
					} 
		        },tag);
			}
		
	
	    /**
	     * Four rows, with All first and selected; each row's id is what the filter click joins
	     * into selectedFilters. An exception ends the method with only the rows built so far.
	     */
	    public void initFilters(){
	        try{
	            filterItems = new ArrayList<FilterItem>();
	            filterItems.add(new FilterItem("",R.drawable.all_icon,context.getResources().getString(R.string.all), true));
	            filterItems.add(new FilterItem("s",R.drawable.icon_stories,context.getResources().getString(R.string.stories), false));
	            filterItems.add(new FilterItem("g",R.drawable.icon_games,context.getResources().getString(R.string.games), false));
	            filterItems.add(new FilterItem("v",R.drawable.icon_videos,context.getResources().getString(R.string.videos), false));  
	            
	            filterAdapter = new FilterAdapter(context, R.layout.filter_packages_list_row_item, filterItems);
	            filterList.setAdapter(filterAdapter);  
	           
	        }catch(Exception e){
	            
	        }
	    }
	    
	   
	    
	    void loadTopSearch(){ 
	        HashMap<String, String> params= new HashMap<String, String>();
	        params.put(ApiConstants.LANGUAGE_KEY, (preferences.getLanguage().equalsIgnoreCase(ApiConstants.ARABIC))?ApiConstants.LANG_AR:ApiConstants.LANG_EN);
	        params.put(ApiConstants.ACTION_KEY,ApiConstants.TOP_SEARCH_ACTION);
	        params.put(ApiConstants.TOP_SEARCH_CATEGORY_KEY,typeId);
			// On error the whole top-search block is hidden; on success parseTopSearch decides
			// whether it shows.
			cache.postWithHomeReload(ApiConstants.API_URL, params,new ApiResponseCallback() {           
				@Override      
				public void onSuccess(String result) {
					parseTopSearch(result);
				}
				@Override                                                    
				public void onError(String error) {
					topSearchContainer.setVisibility(View.GONE);
				} 
	         },tag);
	        
	    } 
	    
	    void refreshResults(){
	        // The drawers are closed first, so a search started from the filter list also closes
	        // that panel.
	        HomeActivity.drawerLayout.closeDrawers();
	        // results is the list given to the grid adapter, so it is emptied in place rather than
	        // replaced, and the grid's adapter is told so it does not keep the old cells.
	        results.removeAll(results);
	        if(grid.getAdapter()!=null) ((PostListAdapter)grid.getAdapter()).notifyDataSetChanged();
	        // The emptied grid must not page on until the new first page has come.
	        hasMore=false;
	        // The counter goes up even when the search is refused for empty text, so pending
	        // answers for the old search are ignored in that case too.
	        searches++;
	        // A search runs only for non-empty input; otherwise the grid area is hidden and the
	        // no-item text is shown.
	        if(!searchInput.getText().toString().equalsIgnoreCase("")){
	        	swipeRefresh.setVisibility(View.VISIBLE);
	        	noItemText.setVisibility(View.GONE);
		        page=0;
		        query = searchInput.getText().toString();
		        requestResults();
		        hideKeyboard();
	        }else{
	        	Toast.makeText(context, context.getResources().getString(R.string.write_search_text_first), Toast.LENGTH_LONG).show();
	        	swipeRefresh.setVisibility(View.GONE);
		        noItemText.setVisibility(View.VISIBLE);
		        headerCount.setText("( "+NumberFormatter.formatNumber(context, totalCount+"")+" )");
	        }
	    }
	    
	    /**
	     * The response's "url" is a prefix added in front of each item's "cover". A parse error
	     * is swallowed and clears loading, as a parsed page does.
	     */
	    void parseResults(String result){
	        try{
	            String imageUrl="";
	            JSONObject obj = new JSONObject(result);
	            
	            if(obj.has("url")){
	            	imageUrl=obj.getString("url");
	            }
	            if(obj.has("data")){
	                JSONArray data = obj.getJSONArray("data");
	                for(int i=0; i<data.length();i++){
	                	// Set inside the loop, so an empty "data" array leaves hasMore off and
	                	// paging stops.
	                	hasMore = true;
	                	MediaItem mediaItem = new MediaItem();
	                    JSONObject itemObj = data.getJSONObject(i);
	                    // Each key is copied only when present, so a missing key leaves that
	                    // MediaItem field as newly constructed.
	                    if(itemObj.has("id")){
	                    	mediaItem.setId(itemObj.getString("id"));
	                    }         
	                    if(itemObj.has("cover")){
	                    	mediaItem.setImage(imageUrl+itemObj.getString("cover"));
	                    }   
	                    if(itemObj.has("date")){
	                    	mediaItem.setDate(itemObj.getString("date"));
	                    }	
	                    if(itemObj.has("ctype")){
	                    	mediaItem.setYear(itemObj.getString("ctype"));
	                    }  
	                    if(itemObj.has("title")){
	                    	mediaItem.setThumbnail(itemObj.getString("title"));
	                    }    
	                   
	                    if(itemObj.has("days")){
	                    	mediaItem.setDays(itemObj.getString("days"));
	                    }
	                    if(itemObj.has("play")){
	                    	 mediaItem.setContentType(itemObj.getString("play"));
	                    }
	                    if(itemObj.has("play")){
	                    	  mediaItem.setDirector(itemObj.getString("play"));
	                    }
	                    if(itemObj.has("price")){
	                    	  mediaItem.setProducer(itemObj.getString("price"));
	                    }
	                    if(itemObj.has("pk")){
	                    	  mediaItem.setPackageIds(itemObj.getString("pk"));
	                    }
	                    if(itemObj.has("dcur")){
	                    	  mediaItem.setSubtitle(itemObj.getString("dcur"));
	                    }
	                    
	                    results.add(mediaItem);
	                }
	            }
	            
	            // Page 0 puts a new adapter over results on the grid only when items came; an
	            // empty first page leaves the grid's adapter as it was. Later pages only notify,
	            // as their items were appended to the same list.
	            if(page==0){ 
	                if(results.size()>0){
	                	gridAdapter = new PostListAdapter(getContext(), R.layout.grid_item, results);
	                    grid.setAdapter(gridAdapter);
	                }
	            } else {
                	gridAdapter.notifyDataSetChanged();
	            } 
	            loading=false;
	            // Counts the items loaded so far over all pages: two pages of 20 give "( 40 )",
	            // formatted by NumberFormatter.
	            int totalCount=results.size();
                if(totalCount == 0)  
                	noItemText.setVisibility(View.VISIBLE);
				else noItemText.setVisibility(View.GONE);
                headerCount.setText("( "+NumberFormatter.formatNumber(context, totalCount+"")+" )");   

	           
	        }catch(Exception e){
	        	loading=false;
	        } 
	    }
	      
	    /**
	     * "data" is one comma-separated string: "cat,car" gives two rows. A new adapter is set on
	     * the input for each answer, replacing the previous list.
	     */
	    void parseSuggestions(String result){
	        try{
	        	suggestions= new ArrayList<String>();
	           
	            JSONObject obj = new JSONObject(result);
	            
	            if(obj.has("data")){
	                String data[] = obj.getString("data").split(",");
	                suggestions.addAll(Arrays.asList(data));
	                suggestionAdapter = new ArrayAdapter<String>(context, R.layout.spinner_row_item, suggestions);
	                searchInput.setAdapter(suggestionAdapter);
	                if(suggestions.size()>0)
	                	searchInput.showDropDown();
	                else 
	                	searchInput.dismissDropDown();
	            }
	           
	        }catch(Exception e){
	        } 
	    }
	    
		 @Override  
		    public void onActivityCreated(Bundle savedInstanceState){
		        super.onActivityCreated(savedInstanceState);  
		        // Views and results must exist before setupScreen starts the first search and
		        // before bindListeners wires the views.
		        initViews();
				setupScreen();
				bindListeners();
		    }
	
	/**
	 * When "data" is present the block is hidden first and shown again on the first word, so an
	 * empty array keeps it hidden. The adapter is replaced even when no words came, which empties
	 * the list.
	 */
	void parseTopSearch(String result){
	    try{
	    	topSearchWords = new ArrayList<WorldItem>();
	        
	        JSONObject obj = new JSONObject(result);
	        
	        if(obj.has("data")){
	            JSONArray data = obj.getJSONArray("data");
	            topSearchContainer.setVisibility(View.GONE);
	            for(int i=0; i<data.length();i++){
	            	topSearchContainer.setVisibility(View.VISIBLE);
	            	WorldItem wordItem=new WorldItem();
	                JSONObject itemObj = data.getJSONObject(i);
	                if(itemObj.has("word")){
	                	wordItem.setName(itemObj.getString("word"));
	                } 
	                if(itemObj.has("count")){
	                	wordItem.setCount(itemObj.getString("count"));
	                }
	                topSearchWords.add(wordItem);
	            }
	        }
	       
	        WorldAdapter adapter = new WorldAdapter(context, R.layout.top_search_text_row_item, topSearchWords);
	        topSearchList.setAdapter(adapter);
	       
	    }catch(Exception e){
	    }
	}
	
    	
}
