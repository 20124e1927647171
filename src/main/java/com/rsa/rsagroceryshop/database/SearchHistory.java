package com.rsa.rsagroceryshop.database;

/**
 * One stored search: the keyword and the category it was made in (empty from Home).
 */
public class SearchHistory {
    private final String keyword;
    private final String categoryId;
    private final String categoryName;

    public SearchHistory(String keyword, String categoryId, String categoryName) {
        this.keyword = keyword;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
