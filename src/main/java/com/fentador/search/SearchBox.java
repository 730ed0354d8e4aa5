/*
 * Builds a search field in code, with a voice button, a clear button and a list of earlier
 * searches below it. The field's watcher, key handler and focus listener drive openSearch,
 * submitSearch and filterResults. These keep the button visibility and the filtered list in step
 * with the text and the open state. Text set by code goes through setSearchString, whose
 * settingText flag stops the watcher from reporting it as typed. Every change of the open state
 * goes through setOpen, which keeps five alias flags equal. The many small methods at the end are
 * other names that forward to the core methods.
 */
package com.fentador.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.digi.EditText;
import com.digi.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A search field with a voice button (shown while the field is empty) and a clear button, and a list
 * of earlier searches shown under it while it is open. The listener hears opening, closing, typing,
 * submitting, clearing, picking a listed entry and the voice button.
 */
public class SearchBox extends LinearLayout {

    /** Told what the user does with the box. Every member does nothing unless overridden. */
    public interface SearchListener {
        /**
         * Defaults let a listener override only the events it needs.
         */
        default void onSearchOpened() {
        }

        default void onSearchClosed() {
        }

        default void onSearchCleared() {
        }

        default void onSearchTermChanged(String term) {
        }

        default void onSearch(String term) {
        }

        default void onResultClick(SearchResult result) {
        }

        default void onSpeechClick() {
        }
    }

    /** The text field; searchEdit and searchField are the same field under the names callers use. */
    public EditText searchEditText;
    public EditText searchEdit;
    public EditText searchField;
    /** Whether the box is open; isOpen, searchOpen, isExpanded and isSearchVisible always say the same. */
    public boolean isSearchOpen;
    public boolean isOpen;
    public boolean searchOpen;
    public boolean isExpanded;
    public boolean isSearchVisible;

    /**
     * Only one of micButton and clearButton is shown at a time; setSearchBySpeechVisibility
     * decides which.
     */
    private final ImageView micButton;
    private final ImageView clearButton;
    private final ListView resultList;
    /**
     * Every earlier entry, newest first; resultAdapter holds only the ones that match the current
     * text.
     */
    private final ArrayList<SearchResult> searchables = new ArrayList<>();
    private ArrayAdapter<SearchResult> resultAdapter;
    private SearchListener listener;
    /**
     * True while code sets the text, so afterTextChanged skips onSearchTermChanged.
     */
    private boolean settingText;

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        searchEditText = new EditText(context);
        searchEditText.setSingleLine(true);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit = searchEditText;
        searchField = searchEditText;
        // Width 0 with weight 1 gives the field all the row's width left after the two buttons.
        row.addView(searchEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        micButton = new ImageView(context);
        micButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        clearButton = new ImageView(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // The field starts empty, so only the voice button shows.
        clearButton.setVisibility(GONE);
        row.addView(micButton);
        row.addView(clearButton);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        resultList = new ListView(context);
        resultList.setVisibility(GONE);
        addView(resultList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        resultAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        resultList.setAdapter(resultAdapter);

        micButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSpeechClick();
            }
        });
        clearButton.setOnClickListener(v -> clearSearchText());
        // Focusing a closed box opens it; when it is already open, focus changes nothing.
        searchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !isSearchOpen) {
                openSearch();
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change, whether typed or set by code, updates the buttons and the
                // filtered list; only a typed change is reported.
                String text = s.toString();
                setSearchBySpeechVisibility(text);
                filterResults(text);
                if (!settingText && listener != null) {
                    listener.onSearchTermChanged(text);
                }
            }
        });
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Also accepts Enter from a hardware keyboard on key down, so one press submits once
            // and not again on key up.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                // Submits the current text, which also adds it to the earlier searches unless it
                // is empty or already there.
                submitSearch(new SearchResult(getSearchText()));
                return true;
            }
            return false;
        });
        resultList.setOnItemClickListener((parent, view, position, id) -> {
            SearchResult result = resultAdapter.getItem(position);
            if (result == null) {
                return;
            }
            // Filling the field with the picked title does not report a typed change; the listener
            // gets onResultClick instead.
            setSearchString(result.title);
            resultList.setVisibility(GONE);
            if (listener != null) {
                listener.onResultClick(result);
            }
        });
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    public String getSearchText() {
        return searchEditText.getText() == null ? "" : searchEditText.getText().toString();
    }

    /** Puts the text in the field without telling the listener it was typed. */
    public void setSearchString(String text) {
        // The watcher runs during setText, before the flag is reset, so the flag covers exactly
        // this change.
        settingText = true;
        searchEditText.setText(text);
        // Selection is set only for non-null text, which puts the cursor at the end.
        if (text != null) {
            searchEditText.setSelection(text.length());
        }
        settingText = false;
    }

    /** The voice button shows while there is no text, the clear button while there is. */
    public void setSearchBySpeechVisibility(String text) {
        boolean empty = StringUtils.isEmpty(text);
        micButton.setVisibility(empty ? VISIBLE : GONE);
        clearButton.setVisibility(empty ? GONE : VISIBLE);
    }

    public void openSearch() {
        // The open state is set before requestFocus, so the focus listener sees the box as open
        // and does not call openSearch again.
        setOpen(true);
        setVisibility(VISIBLE);
        searchEditText.requestFocus();
        // Filtering after opening lets the list appear, since filterResults shows it only while
        // the box is open.
        filterResults(getSearchText());
        if (listener != null) {
            listener.onSearchOpened();
        }
    }

    public void closeSearch() {
        setOpen(false);
        resultList.setVisibility(GONE);
        // Clearing the text this way raises no onSearchTermChanged; the listener hears only
        // onSearchClosed.
        setSearchString("");
        setSearchBySpeechVisibility("");
        searchEditText.clearFocus();
        if (listener != null) {
            listener.onSearchClosed();
        }
    }

    /** Empties the field and tells the listener. */
    public void clearSearchText() {
        setSearchString("");
        setSearchBySpeechVisibility("");
        filterResults("");
        if (listener != null) {
            listener.onSearchCleared();
        }
    }

    /** Searches for the entry: adds it to the list (when new) and tells the listener. Answers whether it was new. */
    public boolean submitSearch(SearchResult result) {
        // The list is hidden after a submit even though addSearchable refilters it while the box
        // is open.
        boolean added = addSearchable(result);
        resultList.setVisibility(GONE);
        if (listener != null) {
            listener.onSearch(result.title);
        }
        return added;
    }

    /** Adds an entry to the list of earlier searches; answers false for an empty or known entry. */
    public boolean addSearchable(SearchResult result) {
        // contains uses SearchResult's equals. An empty or null title is refused, so filterResults
        // never meets a null title.
        if (result == null || StringUtils.isEmpty(result.title) || searchables.contains(result)) {
            return false;
        }
        // Inserted at the front, so the newest entry is listed first.
        searchables.add(0, result);
        filterResults(getSearchText());
        return true;
    }

    /** The earlier searches to list (replacing those listed). */
    public void setSearchables(List<String> titles) {
        searchables.clear();
        if (titles != null) {
            for (String title : titles) {
                // Each title is placed at the front, so the order is reversed. For example, "a",
                // "b", "c" are listed as c, b, a, with empty and repeated titles dropped.
                addSearchable(new SearchResult(title));
            }
        }
        filterResults(getSearchText());
    }

    public void clearResults() {
        // Empties the earlier searches, and filtering with "" then hides the list.
        searchables.clear();
        filterResults("");
    }

    public void hideSearchResults() {
        resultList.setVisibility(GONE);
    }

    private void filterResults(String text) {
        resultAdapter.clear();
        for (SearchResult result : searchables) {
            // The match is a case-insensitive substring. For example, "Red" matches "dark red",
            // and empty text lists every entry.
            if (StringUtils.isEmpty(text) || result.title.toLowerCase().contains(text.toLowerCase())) {
                resultAdapter.add(result);
            }
        }
        resultAdapter.notifyDataSetChanged();
        // The list shows only while the box is open and at least one entry matches.
        resultList.setVisibility(isSearchOpen && !resultAdapter.isEmpty() ? VISIBLE : GONE);
    }

    /**
     * Every change of the open state goes through here, so all five flags always agree.
     */
    private void setOpen(boolean open) {
        isSearchOpen = open;
        isOpen = open;
        searchOpen = open;
        isExpanded = open;
        isSearchVisible = open;
    }

    // ---------------------------------------------------------------- other names callers use

    public boolean addSearchResult(SearchResult result) {
        return addSearchable(result);
    }

    public void setSearchHistory(List<String> titles) {
        setSearchables(titles);
    }

    public void setHistory(List<String> titles) {
        setSearchables(titles);
    }

    public void setInitialResults(List<String> titles) {
        setSearchables(titles);
    }

    public void setSearchData(List<String> titles) {
        setSearchables(titles);
    }

    public void setSuggestions(List<String> titles) {
        setSearchables(titles);
    }

    public void setSearchSuggestions(List<String> titles) {
        setSearchables(titles);
    }

    public void open() {
        openSearch();
    }

    public void close() {
        closeSearch();
    }

    public void collapse() {
        closeSearch();
    }

    public void collapseSearch() {
        closeSearch();
    }

    public void hideSearch() {
        closeSearch();
    }

    public void clearText() {
        clearSearchText();
    }

    public void resetSearch() {
        clearSearchText();
    }

    /** Shows the list and icons as the current text and state call for. */
    public void refreshState() {
        // Recomputes the buttons and the list from the current text without telling the listener.
        setSearchBySpeechVisibility(getSearchText());
        filterResults(getSearchText());
    }

    public void refreshLayout() {
        refreshState();
    }

    public void resetLayout() {
        refreshState();
    }

    public EditText getEdtSearch() {
        return searchEditText;
    }

    public EditText getEditText() {
        return searchEditText;
    }

    public boolean addSearch(SearchResult result) {
        return addSearchable(result);
    }

    /** masters/CustomerListActivityOld's name for addSearch. */
    public boolean addHistory(SearchResult result) {
        // Goes through addSearch, so it returns the same value as addSearchable.
        return addSearch(result);
    }
}
