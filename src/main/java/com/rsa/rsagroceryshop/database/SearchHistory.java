package com.rsa.rsagroceryshop.database;

/**
 * One stored search: the keyword and the category it was made in (empty from Home).
 */
public class SearchHistory {
    private final String keyword;
    private final String categoryId;
    private final String categoryName;
    private final String subCategoryId;
    private final String subCategoryName;

    public SearchHistory(String keyword, String categoryId, String categoryName, String subCategoryId, String subCategoryName) {
        this.keyword = keyword;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.subCategoryId = subCategoryId;
        this.subCategoryName = subCategoryName;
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

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }
}
