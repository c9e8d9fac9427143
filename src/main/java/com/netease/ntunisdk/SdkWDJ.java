/*
 * Connects the shared SdkBase channel contract to UCGameSdk. init registers the anonymous receiver
 * and starts initSdk. The UC SDK then reports init, login, logout, exit and payment outcomes by
 * calling the receiver's subscribed methods, which store session props and call the base-class
 * done callbacks. Every UC call casts the stored context to Activity. The listener saved by init
 * and the order saved by checkOrder are the shared state the receiver reads later, so each must be
 * set before its events arrive.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkWDJ extends SdkBase {

    @Override
    protected String getUniSDKVersion() {
        // Reports the same string as getSDKVersion.
        return getSDKVersion();
    }

    private static final String TAG = "UniSDK SdkWDJ";
    /**
     * Read only inside init when SDKParams are built, so setDebugMode must run before init to have
     * any effect.
     */
    private boolean debugMode = false;
    /**
     * Stored by init and called from the receiver's init handlers once the asynchronous result
     * arrives.
     */
    private OnFinishInitListener initListener = null;
    /**
     * The order most recently passed to pay; payment events update this object, so a later
     * checkOrder replaces the order that the next payment event changes.
     */
    private com.netease.ntunisdk.base.OrderInfo order;

    public SdkWDJ(Context ctx){
        super(ctx);
    }

    @Override
    public void init(OnFinishInitListener initListner) {
    	setPropInt("FEATURE_EXIT_VIEW", 1);
    	setPropInt("FEATURE_HAS_LOGOUT", 1);

		// Registered before initSdk so that the init result events reach the receiver.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
		GameParamInfo gpi = new GameParamInfo();
		// CPID and APPID fall back to 0 when unset.
		int cpId = getPropInt("CPID", 0);
		gpi.setCpId(cpId);
        int appId = getPropInt("APPID", 0);
        UniSdkUtils.d(TAG, "cpId:" + cpId + ",appId:" + appId);
		gpi.setGameId(appId); 
		gpi.setServerId(0);
		gpi.setEnablePayHistory(true);
        gpi.setEnableUserChange(true);
		
        // Defaults to 2, which takes the landscape branch; 2, 3 and 5 give landscape, and any
        // other value, e.g. 1, gives portrait.
        int scr = getPropInt("SCR_ORIENTATION", 2);
        UniSdkUtils.d(TAG, "ConstProp.SCR_ORIENTATION:" + scr);
        if(scr == 2 || scr == 3 || scr == 5)
            gpi.setOrientation(UCOrientation.LANDSCAPE);
        else
            gpi.setOrientation(UCOrientation.PORTRAIT);

		SDKParams sdkParams = new SDKParams();
		sdkParams.put("debugMode", debugMode);
		sdkParams.put("gameParams", gpi);
		try {
			// Saved before initSdk because the result arrives later through the receiver; if the
			// Activity is missing, the listener is called at once with 1, the same code
			// onInitFailed sends.
			this.initListener = initListner;
			UCGameSdk.defaultSdk().initSdk((Activity)myCtx, sdkParams);
		} catch (AliLackActivityException e) {
			UniSdkUtils.d(TAG, "initSdk:"+e.getMessage());
			initListner.finishInit(1);
		} 
    }

    @Override
    public void setDebugMode(boolean v){
        this.debugMode = v;
        UniSdkUtils.d(TAG, "setDebugMode:" + v);
    }

    @Override
    public void login() {
    	try {
			// The outcome arrives through onLoginSucc or onLoginFailed; a thrown exception takes
			// the same failure path, resetting props and reporting 10.
			UCGameSdk.defaultSdk().login((Activity)myCtx, null);
		} catch (AliLackActivityException e) {
			UniSdkUtils.d(TAG, "login AliLackActivityException:"+e.getMessage());
	    	resetCommonProp();
	        loginDone(10);
		} catch (AliNotInitException e) {
			UniSdkUtils.d(TAG, "login AliNotInitException:"+e.getMessage());
	    	resetCommonProp();
	        loginDone(10);
		}
    }

    @Override
    public String getLoginSession() {
        // Before login the session is the literal "not_login" and the uid is an empty string.
        return hasLogin() ? getPropStr("SESSION") : "not_login";
    }

    @Override
    public String getLoginUid() {
        return hasLogin() ? getPropStr("UIN") : "";
    }

    @Override
    public void openManager() {
    	
    }

    @Override
    public boolean openExitView() {
    	try{
			// Returns true even when the call throws; the user's choice comes back through onExit
			// or onExitCanceled, and any exception reports openExitViewFailed instead.
			UCGameSdk.defaultSdk().exit((Activity)myCtx, null);
		} catch(Exception e) {
			UniSdkUtils.d(TAG, "openExitView exception:" + e.getMessage());
			openExitViewFailed();
		}
    	return true;
    }

    @Override
    public void logout() {
        UniSdkUtils.d(TAG, "logout...");
        try {
            // Results arrive through onLogoutSucc or onLogoutFailed; exceptions report 1 without
            // clearing props, matching onLogoutFailed.
            UCGameSdk.defaultSdk().logout((Activity)myCtx, null);
		} catch (AliLackActivityException e) {
            UniSdkUtils.d(TAG, "logout exception:" + e.getMessage());
            logoutDone(1);
		} catch (AliNotInitException e) {
            UniSdkUtils.d(TAG, "logout exception:" + e.getMessage());
            logoutDone(1);
		}
    }

	@Override
	public void exit() {
		super.exit();
		// Unregisters after the base exit so no further UC events reach this instance.
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
		receiver = null;
	}

	/**
	 * Each private method runs when the UC SDK posts the event number in its Subscribe annotation;
	 * all of them read or change state on the enclosing SdkWDJ.
	 */
	SDKEventReceiver receiver = new SDKEventReceiver() {
		@Subscribe(event = 1)
		private void onInitSucc() {
			UniSdkUtils.d(TAG, "onInitSucc");
			((Activity)myCtx).runOnUiThread(new Runnable() {
				public void run() {
					initListener.finishInit(0);
				}
			});
		}

		@Subscribe(event = 2)
		private void onInitFailed(String data) {
			UniSdkUtils.d(TAG, "onInitFailed:" + data);
			((Activity)myCtx).runOnUiThread(new Runnable() {
				public void run() {
					initListener.finishInit(1);
				}
			});
		}

		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			// UIN is set to "0" rather than a per-user value, so getLoginUid and the accountId
			// sent with payments are "0"; the sid returned by the SDK is stored as the session.
			setPropStr("UIN", "0");
			setPropStr("SESSION", sid);
			setPropInt("LOGIN_STAT", 1);
			loginDone(0);
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			UniSdkUtils.d(TAG, "onLoginFailed:" + desc);
	    	resetCommonProp();
	        loginDone(10);
		}

		@Subscribe(event = 13)
		private void onLogoutSucc() {
			UniSdkUtils.d(TAG, "onLogoutSucc");
	    	resetCommonProp();
	        logoutDone(0);
		}

		@Subscribe(event = 14)
		private void onLogoutFailed() {
			UniSdkUtils.d(TAG, "onLogoutFailed");
	        // Unlike the success path, props are not reset, so the stored session survives a
	        // failed logout.
	        logoutDone(1);
		}

		@Subscribe(event = 15)
		private void onExit(String desc) {
			UniSdkUtils.d(TAG, "onExit:" + desc);
			exitDone();
		}

		@Subscribe(event = 16)
		private void onExitCanceled(String desc) {
			// Cancelling exit only logs; no base callback fires and the game keeps running.
			UniSdkUtils.d(TAG, "onExitCanceled:" + desc);
		}

		@Subscribe(event = 7)
		private void onCreateOrderSucc(cn.uc.gamesdk.open.OrderInfo orderInfo) {
			UniSdkUtils.d(TAG, "uc orderId:"+orderInfo.getOrderId()+",orderInfo:" + orderInfo.toString());

			// Marks the saved order with status 2 and reports it; if checkOrder never stored an
			// order, only an error is logged.
			if(SdkWDJ.this.order != null) {
				SdkWDJ.this.order.setOrderStatus(2);
				SdkWDJ.this.checkOrderDone(SdkWDJ.this.order);
			} else {
				UniSdkUtils.e(TAG, "order null");
			}
		}

		@Subscribe(event = 8)
		private void onPayUserExit(cn.uc.gamesdk.open.OrderInfo orderInfo) {
			if(SdkWDJ.this.order != null) {
				// Status 3 is the same failure status checkOrder sets when pay throws.
				SdkWDJ.this.order.setOrderStatus(3);
				SdkWDJ.this.checkOrderDone(SdkWDJ.this.order);
			} else {
				UniSdkUtils.e(TAG, "order null");
			}
		}
	};

    @Override
    public String getChannel() {
        return "wandoujia";
    }

    /**
     * Static, so the channel name is available without an instance.
     */
    public static String getChannelSts() {
        return "wandoujia";
    }

    @Override
    public String getSDKVersion() {
        return "6.0.9";
    }

    @Override
    public Map<String, String> getJfPaylMap(com.netease.ntunisdk.base.OrderInfo orderInfo) {
        // Builds the same role, amount and callback fields as checkOrder, but as strings and with
        // pay_version; accountId and signType are always added here, while cpOrderId and sign are
        // not.
        Map<String, String> sdkParams = new HashMap<String, String>();
        String extInfo = getPropStr("UNISDK_EXT_INFO");

        String roleId = getUserInfo("USERINFO_UID");
        String roleName = getUserInfo("USERINFO_NAME");
        String roleLevel = getUserInfo("USERINFO_GRADE");
        String zoneId = getUserInfo("USERINFO_HOSTID");
        String notifyUrl = getPropStr("PAY_CB_URL");
        String qrCodeParams = orderInfo.getQrCodeParams();
        // For web payments with QR params, the role fields come from that JSON; optString gives ""
        // for a missing key, and if parsing fails the getUserInfo values are kept.
        if(orderInfo.isWebPayment() && !TextUtils.isEmpty(qrCodeParams)) {
        	UniSdkUtils.d(TAG, "qrCodeParams=" + qrCodeParams);
        	try {
				JSONObject jsonRes = new JSONObject(qrCodeParams);
				roleId = jsonRes.optString("USERINFO_UID");
				roleName = jsonRes.optString("USERINFO_NAME");
				roleLevel = jsonRes.optString("USERINFO_GRADE");
				zoneId = jsonRes.optString("USERINFO_HOSTID");
			} catch (JSONException e) {
				e.printStackTrace();
				UniSdkUtils.d(TAG, "数据qrCodeParams json解析错误");
			}
        }
        sdkParams.put("pay_version", "2");
        sdkParams.put("roleId", roleId.replace("&", ""));
        sdkParams.put("roleName", roleName.replace("&", ""));
        sdkParams.put("grade", roleLevel.replace("&", ""));
        if(!TextUtils.isEmpty(extInfo)) {
            sdkParams.put("callbackInfo", extInfo.replace("&", ""));
        }
        // For these two JF_GAMEID values, compared without case, the raw Float text is sent along
        // with serverId, e.g. price 6 times count 2 gives "12.0".
        if ("L10".equalsIgnoreCase(getPropStr("JF_GAMEID")) ||
        		"g37".equalsIgnoreCase(getPropStr("JF_GAMEID"))) {
        	String amount = Float.toString(
        			orderInfo.getProductPrice()*orderInfo.getCount());
        	sdkParams.put("amount", amount);
        	sdkParams.put("serverId", zoneId);
        } else {
        	String amount = Float.toString(
        			orderInfo.getProductPrice()*orderInfo.getCount());
        	// Forces two decimals: "6.0" has fraction ".0" and becomes "6.00"; "12.345" is cut,
        	// not rounded, to "12.34"; text without a dot gets ".00".
        	if (amount.contains(".")) {
        		String sub = amount.substring(amount.indexOf("."));
        		if (sub.length() > 3) {
        			amount = amount.substring(0, amount.indexOf(".") + 3);
        		} else if (sub.length() < 3) {
        			amount += "0";
        		}
        	} else {
        		amount += ".00";
        	}
        	sdkParams.put("amount", amount);
        }
        if(!TextUtils.isEmpty(notifyUrl)) {
            sdkParams.put("notifyUrl", notifyUrl);
        }
        // Built from UIN, which onLoginSucc sets to "0".
        sdkParams.put("accountId", getPropStr("UIN").replace("&", ""));
        sdkParams.put("signType", "MD5");
        return sdkParams;
    }

    @Override
    public void checkOrder ( com.netease.ntunisdk.base.OrderInfo order ) {
        UniSdkUtils.d(TAG, "order:"+order.toString());
        SDKParams sdkParams = new SDKParams();
        String extInfo = getPropStr("UNISDK_EXT_INFO");
        
        String roleId = getUserInfo("USERINFO_UID");
        String roleName = getUserInfo("USERINFO_NAME");
        String roleLevel = getUserInfo("USERINFO_GRADE");
        String zoneId = getUserInfo("USERINFO_HOSTID");
        String notifyUrl = getPropStr("PAY_CB_URL");
        
        // '&' is removed from each role value, the callback info, the order id and the account id
        // before they are sent.
        sdkParams.put("roleId", roleId.replace("&", ""));
        sdkParams.put("roleName", roleName.replace("&", ""));
        sdkParams.put("grade", roleLevel.replace("&", ""));
        if(!TextUtils.isEmpty(extInfo)) {
            sdkParams.put("callbackInfo", extInfo.replace("&", ""));
        }
        // Same amount rules as getJfPaylMap: raw Float text plus serverId for the two listed game
        // ids, otherwise exactly two decimals.
        if ("L10".equalsIgnoreCase(getPropStr("JF_GAMEID")) ||
        		"g37".equalsIgnoreCase(getPropStr("JF_GAMEID"))) {
        	String amount = Float.toString(
        			order.getProductPrice()*order.getCount());
        	sdkParams.put("amount", amount);
        	sdkParams.put("serverId", zoneId);
        } else {
        	String amount = Float.toString(
        			order.getProductPrice()*order.getCount());
        	if (amount.contains(".")) {
        		String sub = amount.substring(amount.indexOf("."));
        		if (sub.length() > 3) {
        			amount = amount.substring(0, amount.indexOf(".") + 3);
        		} else if (sub.length() < 3) {
        			amount += "0";
        		}
        	} else {
        		amount += ".00";
        	}
        	sdkParams.put("amount", amount);
        }
        // A payment is started only when a callback URL is set; otherwise the order fails at once
        // with status 3, an error reason and a toast.
        if(!TextUtils.isEmpty(notifyUrl)) {
            sdkParams.put("notifyUrl", notifyUrl);
            sdkParams.put("cpOrderId", order.getOrderId().replace("&", ""));
            sdkParams.put("accountId", getPropStr("UIN").replace("&", ""));
            sdkParams.put("signType", "MD5");
        	// The signature is preferred; when it is empty, the order's etc field is sent as the
        	// sign instead.
        	if(!TextUtils.isEmpty(order.getSignature()))
        		sdkParams.put("sign", order.getSignature());
        	else
        		sdkParams.put("sign", order.getOrderEtc());
		    try {
		    	// Stored before pay so the payment handlers can find the order when UC reports
		    	// back.
		    	this.order = order;
                UniSdkUtils.d(TAG, "sdkParams:"+sdkParams.toString());
			    UCGameSdk.defaultSdk().pay((Activity)this.myCtx, sdkParams);
		    } catch (IllegalArgumentException e) {
				UniSdkUtils.d(TAG, "checkOrder:"+e.getMessage());
				order.setOrderStatus(3);
				checkOrderDone(order);
		    } catch (AliLackActivityException e) {
				UniSdkUtils.d(TAG, "checkOrder:"+e.getMessage());
				order.setOrderStatus(3);
				checkOrderDone(order);
		    } catch (AliNotInitException e) {
				UniSdkUtils.d(TAG, "checkOrder:"+e.getMessage());
				order.setOrderStatus(3);
				checkOrderDone(order);
			}
        } else {
            UniSdkUtils.d(TAG, "没有设置回调地址");
            Toast.makeText(myCtx, "需要设置支付回调地址：SdkMgr.getInst().setPropStr(ConstProp.PAY_CB_URL, XXX)", Toast.LENGTH_SHORT).show();
			order.setOrderErrReason("没有设置回调地址");
			order.setOrderStatus(3);
            checkOrderDone(order);
        }
    }

    @Override
    public void upLoadUserInfo() {
    	SDKParams sdkParams = new SDKParams();
    	String roleId       = getUserInfo("USERINFO_UID");
        String roleName     = getUserInfo("USERINFO_NAME");
        String roleLevel    = getUserInfo("USERINFO_GRADE");
        String roleCTime    = getUserInfo("USERINFO_ROLE_CTIME");
        String zoneId 		= getUserInfo("USERINFO_HOSTID");
        String zoneName     = getUserInfo("USERINFO_HOSTNAME");
        UniSdkUtils.d(TAG, String.format("roleId:%s,roleName:%s,roleLevel:%s,roleCTime:%s,zoneId:%s,zoneName:%s", roleId, roleName, roleLevel, roleCTime, zoneId, zoneName));
    	sdkParams.put("roleId", roleId);
    	sdkParams.put("roleName", roleName);
    	try {
    		// Level and creation time must parse as long, e.g. "12" works but "12.5" throws; on
    		// failure the method returns without submitting anything.
    		sdkParams.put("roleLevel", Long.parseLong(roleLevel));
			sdkParams.put("roleCTime", Long.parseLong(roleCTime));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            UniSdkUtils.e(TAG, "USERINFO_GRADE or USERINFO_ROLE_CTIME not Integer");
            return;
        }
    	sdkParams.put("zoneId", zoneId);
    	sdkParams.put("zoneName", zoneName);
    	try {
			// Submission failures are only logged, and the caller gets no result.
			UCGameSdk.defaultSdk().submitRoleData((Activity)myCtx, sdkParams);
		} catch (AliNotInitException e) {
			UniSdkUtils.d(TAG, "upLoadUserInfo exception:"+e.getMessage());
		} catch (AliLackActivityException e) {
			UniSdkUtils.d(TAG, "upLoadUserInfo exception:"+e.getMessage());
		} 
    }
}
