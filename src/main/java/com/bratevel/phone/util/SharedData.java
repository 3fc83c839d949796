/*
 * Global static holder through which lists, beans, and the current item's aid, title, index and
 * share URL are shared. The object fields start as null and currentIndex starts at 0 until some
 * code assigns them. Nothing here synchronizes access.
 */
package com.bratevel.phone.util;

import com.bratevel.phone.bean.CommentSubBean;
import com.bratevel.phone.bean.ImageListBean;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.bean.ListItemSubMediaBean;
import com.bratevel.phone.bean.OfflineMagSubBean;

import java.util.List;

public class SharedData {
    public static List<ListItemSubBean> listItems;
    public static ImageListBean imageList;
    public static List<OfflineMagSubBean> offlineMags;
    public static ListItemSubMediaBean mediaItem;
    public static List<CommentSubBean> comments;
    public static String currentAid;
    public static String currentTitle;
    public static int currentIndex;
    public static String currentShareUrl;
}
