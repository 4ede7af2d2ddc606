/*
 * One page of news from getNewsInfoByPage. Fields absent from the reply keep these defaults,
 * including the empty list.
 */
package app.talverix.connection.callbacks;

import java.util.ArrayList;
import java.util.List;

import app.talverix.model.NewsInfo;

public class CallbackListNewsInfo {
    public String status = "";
    public int count = 0;
    public int count_total = 0;
    public int pages = 0;
    public List<NewsInfo> news_infos = new ArrayList<>();
}
