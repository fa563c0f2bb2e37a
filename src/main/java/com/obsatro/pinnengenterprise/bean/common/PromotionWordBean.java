/*
 * One string field with a getter. It is null when the answer carries no text.
 */
package com.obsatro.pinnengenterprise.bean.common;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** The cloud platform's introduction text. */
public class PromotionWordBean extends BaseEntity {
    private String promotionWord;

    public String getPromotionWord() {
        return promotionWord;
    }
}
