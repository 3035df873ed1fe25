/*
 * Serializable search filter pairing one category with a set of tags; a fresh filter holds an
 * unset category and an empty tag set.
 */
package com.app.walper.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class SearchFilter implements Serializable {

    public Category category = new Category(); // for set category & tags
    public Set<Tag> tags = new HashSet<>();

    public SearchFilter() {
    }

    public SearchFilter(Category category) {
        this.category = category;
    }

    public SearchFilter(Set<Tag> tags) {
        this.tags = tags;
    }

    public SearchFilter(Category category, Set<Tag> tags) {
        this.category = category;
        this.tags = tags;
    }

    /**
     * Default means the category id is still the -1 that Category starts with and no tag is
     * selected.
     */
    public boolean isDefault() {
        return category.id == -1 && tags.size() == 0;
    }

}
