/*
 * Adapts the player's statistics interface onto the static Statistics library. init configures and
 * starts it, custom events and typed records are passed straight through, and the visitor id is
 * read back from its visitor parameters. Typed records arrive with an int code, which
 * toStatisticDataType turns into a StatisticConstant.DataType before recordData is called. No
 * state is kept in this class; every call goes directly to static Statistics methods.
 */
package com.mivaro.oneplayer.snstatistics;

import android.app.Application;
import android.content.Context;

import com.mivaro.newstatistics.Statistics;
import com.mivaro.newstatistics.tools.StatisticConstant;
import com.mivaro.oneplayer.utils.sastatistic.sdk.InitParam;
import com.mivaro.oneplayer.utils.sastatistic.sdk.SaStatisticWrapper;

import java.util.Map;

/**
 * Adapter that forwards the player's generic statistics calls to Statistics, so callers
 * depend only on SaStatisticWrapper.
 */
public class SaStatisticManager extends SaStatisticWrapper{
    @Override
    public void init(InitParam initParam) {
        // The debug flag and app key come from InitParam. The context is reduced to its
        // application context and cast to Application, so InitParam must carry a context whose
        // application context is an Application.
        Statistics.getBuilder().setDebug(initParam.isDebug())
        .setAppKey(initParam.getPrdorsit())
        .start((Application)initParam.getContext().getApplicationContext());
        // These fixed settings are applied after start: the page end label and a session timeout
        // of 120.
        Statistics.setPageEnd("androidphone");
        Statistics.setSessionTimeout(120L);

    }

    @Override
    public void setCustomEvent(String entityId, String pageId, Map eventParamsMap) {
        // The event parameter map is passed on as received, raw type included.
        Statistics.trackEvent(entityId, pageId, eventParamsMap);
    }

    @Override
    public void setTypeParams(Context context, int dataType, String pageId, Map dataMap, Map commonMap) {
        // The int code is mapped first, so a code outside 1 to 23 reaches recordData as a null
        // data type.
        Statistics.recordData(context,toStatisticDataType(dataType),pageId,dataMap,commonMap);
    }

    @Override
    public String getVid() {
        // Falls back to an empty string when Statistics has no visitor parameters, or when their
        // vid entry is missing or not a String. getVisitorParams is fetched anew for each check.
        String vid = "";
        if(Statistics.getVisitorParams()!=null){
            if(Statistics.getVisitorParams().get("vid") instanceof String) {
                vid = (String) Statistics.getVisitorParams().get("vid");
            }
        }
        return vid;

    }

    /**
     * Maps caller codes 1 to 23 one-to-one onto DataType constants, for example 3 to CLICK and 15
     * to PLAY. Any other value, including 0 and negatives, matches no case and returns null.
     */
    private StatisticConstant.DataType toStatisticDataType(int type){
        StatisticConstant.DataType dataType = null;
        switch (type){
            case 1:
                dataType = StatisticConstant.DataType.ONRESUME;
                break;
            case 2:
                dataType = StatisticConstant.DataType.ONPAUSE;
                break;
            case 3:
                dataType = StatisticConstant.DataType.CLICK;
                break;
            case 4:
                dataType = StatisticConstant.DataType.SERACH;
                break;
            case 5:
                dataType = StatisticConstant.DataType.REGISTER;
                break;
            case 6:
                dataType = StatisticConstant.DataType.HOTPICTURE;
                break;
            case 7:
                dataType = StatisticConstant.DataType.COOKIE;
                break;
            case 8:
                dataType = StatisticConstant.DataType.GOODS;
                break;
            case 9:
                dataType = StatisticConstant.DataType.STOCK;
                break;
            case 10:
                dataType = StatisticConstant.DataType.EXPOSURE;
                break;
            case 11:
                dataType = StatisticConstant.DataType.SHOPPINGCART;
                break;
            case 12:
                dataType = StatisticConstant.DataType.ORDER;
                break;
            case 13:
                dataType = StatisticConstant.DataType.PAY;
                break;
            case 14:
                dataType = StatisticConstant.DataType.CUSTOMEEVENT;
                break;
            case 15:
                dataType = StatisticConstant.DataType.PLAY;
                break;
            case 16:
                dataType = StatisticConstant.DataType.PLAYONLINE;
                break;
            case 17:
                dataType = StatisticConstant.DataType.APPSTART;
                break;
            case 18:
                dataType = StatisticConstant.DataType.APPSTARTTIME;
                break;
            case 19:
                dataType = StatisticConstant.DataType.APPENDTIME;
                break;
            case 20:
                dataType = StatisticConstant.DataType.PAGEIN;
                break;
            case 21:
                dataType = StatisticConstant.DataType.LOGIN;
                break;
            case 22:
                dataType = StatisticConstant.DataType.PUSH;
                break;
            case 23:
                dataType = StatisticConstant.DataType.HEARTBEAT;
                break;
        }
        return dataType;
    }
}
