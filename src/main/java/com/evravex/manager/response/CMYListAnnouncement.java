/*
 * Announcement list response: a list of announcements, each with a title, content and creation
 * time, plus an int count.
 */
package com.evravex.manager.response;

import java.util.List;

public class CMYListAnnouncement extends BaseResponse {

    public List<Announcement> announcement;

    public int announcementCount;

    public class Announcement extends BaseResponse {
        /**
         * 公告标题
         */
        public String Title;

        /**
         * 公告内容
         */
        public String Content;

        /**
         * 创建时间
         */
        public String Instime;
    }
}
