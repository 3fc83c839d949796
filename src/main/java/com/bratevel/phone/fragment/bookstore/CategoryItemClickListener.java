/*
 * Click handler for one category row. It opens that category in the owning fragment with its title
 * and id, and passes "magazine" or "book" as the type according to the fragment's showMagazines
 * flag.
 */
package com.bratevel.phone.fragment.bookstore;

import android.view.View;

import com.bratevel.phone.bean.CategorySubBean;

class CategoryItemClickListener implements View.OnClickListener {
    final CategoryFragement.CategoryAdapter holder;
    final CategorySubBean bean;

    CategoryItemClickListener(CategoryFragement.CategoryAdapter holder, CategorySubBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        String type = holder.fragment.showMagazines ? "magazine" : "book";
        holder.fragment.openCategory(bean.title, type, bean.categoryId);
    }
}
