/*
 * Holds the data for one overview card: an image resource, a title, and four fixed slots that each
 * pair a label with a number. The slots are filled one by one through the setters, and getLines
 * joins only the slots whose label was set.
 */
package com.obsatro.pinnengenterprise.view.maintaince.monitor;

/** One overview card: an image, a title and up to four label/number pairs. */
public class CoverFlowBean {
    private int imageRes;
    private String title;
    /**
     * Slot i of infos pairs with slot i of nums. Both arrays are fixed at four entries, one for
     * each setInfoN/setNumN pair.
     */
    private String[] infos = new String[4];
    private String[] nums = new String[4];

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInfo1(String info) {
        infos[0] = info;
    }

    public void setInfo2(String info) {
        infos[1] = info;
    }

    public void setInfo3(String info) {
        infos[2] = info;
    }

    public void setInfo4(String info) {
        infos[3] = info;
    }

    public void setNum1(String num) {
        nums[0] = num;
    }

    public void setNum2(String num) {
        nums[1] = num;
    }

    public void setNum3(String num) {
        nums[2] = num;
    }

    public void setNum4(String num) {
        nums[3] = num;
    }

    /** "label：number" lines of the pairs set. */
    public String getLines() {
        // Example: info1 "A", num1 "5", info3 "B" and num3 "7" give "A：5\nB：7". Unset slots are
        // skipped, and a newline goes between lines but never before the first.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (infos[i] != null) {
                sb.append(sb.length() == 0 ? "" : "\n").append(infos[i]).append("：").append(nums[i]);
            }
        }
        return sb.toString();
    }
}
