package com.rsa.rsagroceryshop.Interface;

/**
 * Search history row actions: search a stored keyword, or put it back into the find box.
 */
public interface SearchHistoryInterface {
    void onSearchText(String keyword, String mainCategoryId, String mainCategoryName, String subCategoryId, String subCategoryName);

    void onBackFindText(String keyword);
}
