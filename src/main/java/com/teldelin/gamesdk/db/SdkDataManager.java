/*
 * Keeps process-wide SDK state in memory in one lazily created instance: a menu item list, a retry
 * queue of menu items, a scroll message, a string map and a string pair. Each container getter
 * creates its container on first use, so the add methods work before any setter runs. Passing null
 * to a setter only makes the next get start a fresh empty container. The two JSON builders return
 * fixed menu definitions whose icons are filled in with drawable resource ids looked up at call
 * time. Only getInstance takes a lock; the other methods use none.
 */
package com.teldelin.gamesdk.db;

import android.content.Context;

import com.teldelin.gamesdk.ResourceUtils;
import com.teldelin.gamesdk.entity.Pair;
import com.teldelin.gamesdk.entity.http.MenuItemEntity;

import java.util.HashMap;
import java.util.LinkedList;

public class SdkDataManager
{
    /**
     * Created once by getInstance and never replaced.
     */
    private static SdkDataManager instance;

    private LinkedList<MenuItemEntity> menuItems;
    private LinkedList<MenuItemEntity> retryQueue;
    private MenuItemEntity scrollMessage;
    private HashMap<String, String> paramMap;
    private Pair<String, String> stringPair;

    private SdkDataManager ()
    {
    }

    /**
     * Double-checked: the lock is taken only while instance is still null, and the second check
     * inside it keeps a thread that waited on the lock from creating another instance.
     */
    public static SdkDataManager getInstance ()
    {
        if (instance == null)
        {
            synchronized (SdkDataManager.class)
            {
                if (instance == null)
                {
                    instance = new SdkDataManager ();
                }
            }
        }
        return instance;
    }

    public String getHomeMenuJson (Context context)
    {
        StringBuilder json = new StringBuilder (
                "{        \"list\": [            {                \"key\": \"libao\",                \"title\": \"礼包\",                \"icon\": \"drawable://")
                .append (ResourceUtils.getResId (context, "drawable", "uuuo_menu_gift"))
                .append ("\",                \"mode\": \"webfull\",                \"data\": {                    \"uri\": \"https://game-sdk.example/gifts/index?{LOGIN_TOKEN}&{GAME_ID}&{VERSION}&{DEVICE_NUMBER}\"                }            },            "
                        + "{                \"key\": \"xiaoxi\",                \"title\": \"消息\",                \"icon\": \"drawable://")
                .append (ResourceUtils.getResId (context, "drawable", "uuuo_menu_msg"))
                .append ("\",                \"mode\": \"webfull\",                \"data\": {                    \"uri\": \"https://game-sdk.example/message/index?{LOGIN_TOKEN}&{GAME_ID}\"                }            },            "
                        + "{                \"key\": \"kefu\",                \"title\": \"客服\",                \"icon\": \"drawable://")
                .append (ResourceUtils.getResId (context, "drawable", "uuuo_menu_cs"))
                .append ("\",                \"mode\": \"native\",                \"data\": {                    \"uri\": \"customerService\"                }            },            "
                        + "{                \"key\": \"wo\",                \"title\": \"我\",                \"icon\": \"drawable://")
                .append (ResourceUtils.getResId (context, "drawable", "uuuo_menu_mine"))
                .append ("\",                \"mode\": \"native\",                \"data\": {                    \"uri\": \"userCenter\"                }            }        ],        \"icon_version\": \"201000000000\"}");
        return json.toString ();
    }

    /**
     * Goes through getMenuItems, so the list exists even if setMenuItems was never called.
     */
    public void addMenuItem (MenuItemEntity item)
    {
        getMenuItems ().add (item);
    }

    /**
     * Keeps the caller's list object itself, so later changes made by either side are shared.
     */
    public void setMenuItems (LinkedList<MenuItemEntity> menuItems)
    {
        this.menuItems = menuItems;
    }

    /**
     * Same shape as the home menu, with entries zhanghaoanquan, chongzhi, xiaoxi and shezhi, and
     * with the version under mine_icon_version instead of icon_version.
     */
    public String getMineMenuJson (Context context)
    {
        StringBuilder stringBuilder = new StringBuilder (
                "{        \"list\": [            {                \"key\": \"zhanghaoanquan\",                \"title\": \"账户安全\",                \"icon\": \"drawable://")
                .append (ResourceUtils.getResId (context, "drawable", "uuuo_account_security"))
                .append ("\",                \"mode\": \"native\",                \"data\": {                    \"uri\": \"accountSecurity\"                }            },            "
                        + "{                \"key\": \"chongzhi\",                \"title\": \"充值记录\",                \"icon\": \"drawable://")
                .append (ResourceUtils.getResId (context, "drawable", "uuuo_pay_record"))
                .append ("\",                \"mode\": \"webfull\",                \"data\": {                "
                        + "    \"uri\": \"https://game-sdk.example/order/orderList?{LOGIN_TOKEN}&{GAME_ID}\"                }            },            "
                        + "{                \"key\": \"xiaoxi\",                \"title\": \"消息\",                \"icon\": \"drawable://")
                .append (ResourceUtils.getResId (context, "drawable", "uuuo_message"))
                .append ("\",                \"mode\": \"webfull\",                \"data\": {                    \"uri\": \"https://game-sdk.example/message/index?{LOGIN_TOKEN}&{GAME_ID}\"                }            },            "
                        + "{                \"key\": \"shezhi\",                \"title\": \"设置\",                \"icon\": \"drawable://")
                .append (ResourceUtils.getResId (context, "drawable", "uuuo_setting"))
                .append ("\",                \"mode\": \"native\",                \"data\": {                    \"uri\": \"setting\"                }            }        ],        \"mine_icon_version\": \"201000000000\"}");

        return stringBuilder.toString ();
    }

    /**
     * Never returns null: a null field, whether from the start or from setMenuItems(null), is
     * replaced by a new empty list.
     */
    public LinkedList<MenuItemEntity> getMenuItems ()
    {
        if (menuItems == null)
        {
            menuItems = new LinkedList<MenuItemEntity> ();
        }
        return menuItems;
    }

    /**
     * Appends at the tail; nothing in this class removes items, so taking them off the queue is
     * left to the caller.
     */
    public void addRetryRequest (MenuItemEntity item)
    {
        getRetryQueue ().add (item);
    }

    public void setRetryQueue (LinkedList<MenuItemEntity> retryQueue)
    {
        this.retryQueue = retryQueue;
    }

    public LinkedList<MenuItemEntity> getRetryQueue ()
    {
        if (retryQueue == null)
        {
            retryQueue = new LinkedList<MenuItemEntity> ();
        }
        return retryQueue;
    }

    public void setScrollMessage (MenuItemEntity scrollMessage)
    {
        this.scrollMessage = scrollMessage;
    }

    /**
     * Returns null until setScrollMessage has been called.
     */
    public MenuItemEntity getScrollMessage ()
    {
        return scrollMessage;
    }

    /**
     * Created empty on the first call and then shared by every caller.
     */
    public HashMap<String, String> getParamMap ()
    {
        if (paramMap == null)
        {
            paramMap = new HashMap<String, String> ();
        }
        return paramMap;
    }

    /**
     * Starts as a pair of two empty strings; this class has no setter for it, so the first pair
     * created stays the one returned.
     */
    public Pair<String, String> getStringPair ()
    {
        if (stringPair == null)
        {
            stringPair = new Pair<String, String> ("", "");
        }
        return stringPair;
    }
}
