/*
 * Bridges a Cocos2d-x Lua game to a channel SDK through ChannelInterface, exposing static methods
 * that the script side calls and that the host activity calls from its lifecycle. setActivity must
 * run first, since every method works on the stored activity, and onCreate starts the channel init
 * whose result sets INIT_FLAG, which gates login, charge, logout and both upload methods. Channel
 * calls are posted to the UI thread. Their results are turned into small JSON strings carrying a
 * resultCode and sent back on the GL thread through callbackScript to the handler ids registered
 * in setCallBack.
 */
package com.brarirex.qztx.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.ijunhai.sdk.common.util.SdkInfo;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.cbinding.AccountActionListener;

/**
 * sdk桥接类
 * 
 */
public class SDK {
	/**
	 * Set only by setActivity. If it is still null, most methods throw a NullPointerException
	 * inside their own try, which is printed and otherwise ignored, while callbackScript has no
	 * try and lets the exception reach its caller.
	 */
	private static Cocos2dxActivity sActivity;
	/**
	 * False until the channel init started in onCreate reports code 0. While it is false, login,
	 * charge, logout, uploadUserInfo and uploadConsumeInfo return without doing anything and
	 * without any script callback.
	 */
	private static boolean INIT_FLAG = false;
	/**
	 * Script handler ids used by callbackScript. They stay 0 until setCallBack replaces them, so
	 * setCallBack must run before any result comes back.
	 */
	public static int LOGIN_CALLBACK = 0;//登录结果的回调
	public static int LOGOUT_CALLBACK = 0;//登出结果的回调
	public static int CHARGE_CALLBACK = 0;//充值（购买道具）的回调
	/**
	 * Null until getChannelID fills it in; each call to that getter replaces it with the channel's
	 * current value.
	 */
	public static String CHANNEL_ID; //渠道id
	public static String PLAT_ID = "5000";
	public static String APP_ID = "YOUR_APP_ID";

	public static String GAME_CHANNEL_ID;//游戏渠道id

	/**
	 * 注册回调接口
	 */
	public static void setCallBack(int loginCallBack, int logoutCallBack, int chargeCallBack) {
		// Each call overwrites all three ids together, so a later registration replaces the
		// earlier handlers rather than adding to them.
		LOGIN_CALLBACK = loginCallBack;
		LOGOUT_CALLBACK = logoutCallBack;
		CHARGE_CALLBACK = chargeCallBack;
	}

	/**
	 * 在GL线程中调用lua脚本函数
	 * 
	 * @param functionId
	 * @param jsonStr
	 */
	public static void callbackScript(final int functionId, final String jsonStr) {
		// Channel results come in on the UI thread or an SDK thread, and the Lua state is driven
		// on the Cocos2d-x GL thread, so the call is queued there and runs later, not before this
		// method returns.
		sActivity.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, jsonStr);
			}
		});
	}

	/**
	 * 登录，仅在初始化成功后执行，并切换到UI线程中调用渠道接口
	 */
	public static void login() {
		try {
			// With INIT_FLAG false the request is dropped and the script receives no result at
			// all, not even a failure.
			if (INIT_FLAG) {
				sActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ChannelInterface.login(sActivity, new IDispatcherCb() {
							@Override
							public void onFinished(int code, JSONObject jsonObject) {
								JSONObject data = null;
								try {
									// Channel code 0 means success; every other code is reported
									// to the script as failure with resultCode 0 and no other
									// fields.
									if (code == 0) {
										//登录成功
										System.out.println("login success" + jsonObject.toString());
										data = new JSONObject();
										data.put("resultCode", 1);

										// optString yields an empty string for a missing key, so
										// the script always gets these keys, empty when the
										// channel left them out.
										data.put("uid", jsonObject.optString("uid"));
										data.put("user_name", jsonObject.optString("user_name"));
										data.put("session_id", jsonObject.optString("session_id"));
										data.put("channel_id", ChannelInterface.getChannelID());
										data.put("game_channel_id", ChannelInterface.getGameChannelId());
										data.put("game_id", SdkInfo.getInstance().getGameId());

										data.put("others", jsonObject.optString("others"));

										callbackScript(LOGIN_CALLBACK, data.toString());
										//1、通知登录成功
									} else {
										//2、通知登录失败
										//登录失败
										data = new JSONObject();
										data.put("resultCode", 0);
										callbackScript(LOGIN_CALLBACK, data.toString());
									}
								} catch (Exception e) {

								}
							}
						}, new AccountActionListener() {
							// Fires when the account is logged out from the channel side, such as
							// its own UI, and reports on LOGOUT_CALLBACK with the same resultCode
							// 1 payload a successful logout() sends.
							@Override
							public void onAccountLogout() {
								//登出回调
								try {
									JSONObject j = new JSONObject();
									j.put("resultCode", 1);
									callbackScript(LOGOUT_CALLBACK, j.toString());
								} catch (Exception e) {

								}

							}
						});
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 支付
	 * @param jsonData
	 */
	public static void charge(final String jsonData) {
		System.out.println("charge : " + jsonData);
		try {
			if (INIT_FLAG) {
				sActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// jsonData comes from the script. A parse error is caught below and
							// printed, and no charge callback is sent.
							JSONObject params = new JSONObject(jsonData);
							/* 订单号 String */
							String dealSeq = params.optString("orderId");
							/* 角色id String */
							String roleId = params.optString("roleUid");
							/* 角色名 String */
							String roleName = params.optString("roleName");
							/* 服务器id String */
							String serverId = params.optString("serverId");
							/* 物品名称 string */
							String productName = params.optString("productName");
							/* 物品id string */
							String productId = params.optString("productID");
							/* 游戏方设置的扩展参数 String */
							String payInfo = params.optString("payInfo");
							/* 物品数量 int */
							int productCount = params.optInt("productCount");
							/* 实际支付价格 int */
							int realPrice = params.optInt("realPayMoney");
							/* 游戏方支付成功callback 地址 string */
							String successCallBack = params.optString("notifyUrl");

							// Missing fields go through as defaults: for example
							// {"orderId":"A1","productCount":2,"realPayMoney":600} passes dealSeq
							// "A1", productCount 2 and realPrice 600, with "" for every other
							// string.
							ChannelInterface.buy(sActivity, dealSeq, roleId, roleName, serverId, productName, productId, payInfo, productCount, realPrice, successCallBack, new IDispatcherCb() {
								@Override
								public void onFinished(int suc, JSONObject jsonObject) {
                                    // 	充值成功
									if (suc == 0) {
										try {
											JSONObject data = new JSONObject();
											data.put("resultCode", 1);
											callbackScript(CHARGE_CALLBACK, data.toString());
											//1、通知充值成功
										} catch (Exception e) {

										}
									} else {
										// 充值失败
                                        try {
                                            JSONObject data = new JSONObject();
                                            data.put("resultCode", 0);
                                            callbackScript(CHARGE_CALLBACK, data.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        //2、通知充值失败
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登出
	 */
	public static void logout() {
		System.out.println("logout : ");
		try {
			if (INIT_FLAG) {
				sActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						ChannelInterface.logout(sActivity, new IDispatcherCb() {
							@Override
							public void onFinished(int suc, JSONObject jsonObject) {
								//登出回调
								System.out.println("logout : " + suc);
								// This channel signals a finished logout with code 22, unlike
								// login and charge, which use 0; any other code becomes resultCode
								// 0.
								if (22 == suc) {
									try {
										JSONObject j = new JSONObject();
										j.put("resultCode", 1);
										callbackScript(LOGOUT_CALLBACK, j.toString());
                                        //1、通知登出成功
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									// 注销失败
									try {
										JSONObject j = new JSONObject();
										j.put("resultCode", 0);
										callbackScript(LOGOUT_CALLBACK, j.toString());
                                        //2、通知登出失败
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将登录验证的结果交给渠道SDK
	 * @param data
	 */
	public static void loginRsp(final String data) {
		try {
			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Passes the server's verification result through unchanged. Unlike the calls
					// above it does not check INIT_FLAG.
					ChannelInterface.onLoginRsp(data);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出APP
	 */
	public static void exitGame() {
		try {
			// Runs on the calling thread. The callback decides whether the channel has its own
			// exit screen (25) or leaves the confirmation to the game (26); other codes do
			// nothing.
			ChannelInterface.exit(sActivity, new IDispatcherCb() {
				@Override
				public void onFinished(int suc, JSONObject jsonObject) {
					switch (suc) {
						case 25:
							// 渠道退出界面，content为33时不退出
							int content = jsonObject.optInt("content", 33);
							if (content != 33) {
								sActivity.finish();
							}

							break;
						case 26:
							// 由游戏自己弹出退出确认框
							AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxActivity.getContext());
							builder.setTitle("退出游戏");
							builder.setMessage("是否退出游戏");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									//退出
									Cocos2dxHelper.end();
									Cocos2dxHelper.terminateProcess();

									System.exit(0);
								}
							});

							// Cancel only closes the dialog and the game keeps running.
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									//取消退出
								}
							});

							AlertDialog dialog = builder.create();
							dialog.show();

							break;
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onNewIntent(Intent intent) {
		try {
			// Lets the channel SDK see intents delivered to the host activity, such as redirects
			// back from its login or payment pages.
			ChannelInterface.onNewIntent(sActivity, intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			ChannelInterface.onActivityResult(sActivity, requestCode, resultCode, data);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 初始化
	 * @param initCallBack
	 */
	public static void init(final int initCallBack) {
		try {
			// Reports success at once without waiting for the channel init started in onCreate, so
			// the script may go on while INIT_FLAG is still false, and a login then would be
			// dropped.
			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						//这里直接返回初始化成功
						JSONObject j = new JSONObject();
						//初始化成功
						j.put("resultCode", 1);
						callbackScript(initCallBack, j.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 上传游戏用户数据
	 * @param jsonData
	 */
	public static void uploadUserInfo(final String jsonData) {
        System.out.println("uploadUserInfo : " + jsonData);
		try {
			if (INIT_FLAG) {
				sActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
                            JSONObject params = new JSONObject(jsonData);
                            /* 上报类型 */
                            int type = params.optInt("type");
                            /* 所在游戏服ID */
                            String serverId = params.optString("server_id");
                            /* 所在游戏服 */
                            String serverName = params.optString("server_name");
                            /* 角色ID */
                            String roleId = params.optString("role_id");
                            /* 角色名 */
                            String roleName = params.optString("role_name");
                            /* 角色等级 */
                            int roleLevel = params.optInt("role_level");
                            /* VIP等级 */
                            int roleVip = params.optInt("role_vip");
                            /* 角色拥有的元宝数 */
                            int roleDiamond = params.optInt("role_diamond");
                            /* 所在帮派 */
                            String roleGuild = params.optString("role_guild");
                            /* 角色创建时间（时间戳）*/
                            int createTime = params.optInt("create_time");
                            /* 角色更新时间 （时间戳）*/
                            int updateTime = params.optInt("update_time");

							// Renames the script's keys to the names the channel expects, with
							// type becoming action. Missing ints arrive as 0 and missing strings
							// as "".
							HashMap dataMap = new HashMap();
							dataMap.put("action", type);
							dataMap.put("serverID", serverId);
							dataMap.put("serverName", serverName);
							dataMap.put("roleID", roleId);
							dataMap.put("roleName", roleName);
							dataMap.put("roleLevel", roleLevel);
							dataMap.put("vipLevel", roleVip);
							dataMap.put("balance", roleDiamond);
							dataMap.put("partyName", roleGuild);
							// Timestamps are read as int and widened to long, because the channel
							// map uses long for these two entries.
							dataMap.put("role_create_time", (long) createTime);
							dataMap.put("role_update_time", (long) updateTime);
                            System.out.println("uploadUserInfo params : " + dataMap.toString());
							ChannelInterface.uploadUserData(sActivity, dataMap);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 上传用户货币信息(消费点数上传)
	 */
	public static void uploadConsumeInfo(final String jsonData) {
        System.out.println("uploadConsumeInfo : " + jsonData);
		try {
			if (INIT_FLAG) {
				// Unlike uploadUserInfo, this upload is posted to the GL thread rather than the UI
				// thread.
				sActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject params = new JSONObject(jsonData);
							/* 消费元宝数 */
							int consume_coin = params.optInt("consume_coin");
							/* 消费的绑定元宝数 */
							int consume_bind_coin = params.optInt("consume_bind_coin");
							/* 剩余元宝数 */
							int remain_coin = params.optInt("remain_coin");
							/* 剩余绑定元宝数 */
							int remain_bind_coin = params.optInt("remain_bind_coin");
							/* 消费使用的道具数量 */
							int item_count = params.optInt("item_count");
							/* 消费使用的道具名称 */
							String item_name = params.optString("item_name");
							/* 消费描述 */
							String item_desc = params.optString("item_desc");
							HashMap<String, Object> dataMap = new HashMap<>();
							// Action 4 marks a consumption report; uploadUserInfo instead takes
							// its action from the script's type field.
							dataMap.put("action", 4);
							dataMap.put("CONSUME_COIN", consume_coin);
							dataMap.put("CONSUME_BIND_COIN", consume_bind_coin);
							dataMap.put("REMAIN_COIN", remain_coin);
							dataMap.put("REMAIN_BIND_COIN", remain_bind_coin);
							dataMap.put("ITEM_COUNT", item_count);
							dataMap.put("ITEM_NAME", item_name);
							dataMap.put("ITEM_DESC", item_desc);
							ChannelInterface.uploadUserData(sActivity, dataMap);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 获取玩家信息
	 */
	public static void getSdkPlayerInfo() {
		System.out.println("getSdkPlayerInfo");
		try {
			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ChannelInterface.getPlayerInfo(sActivity, new IDispatcherCb() {
						@Override
						public void onFinished(int suc, JSONObject jsonObject) {
							try {
								System.out.println(jsonObject.toString());
								// Copies the channel's reply by reparsing its text so extra keys
								// can be added. If the reply is null, the exception is printed and
								// no callback is sent.
								JSONObject params = new JSONObject(jsonObject.toString());
								params.put("retCode", suc);
								// Delivered on LOGIN_CALLBACK, so the script's login handler tells
								// this reply apart by resultCode 10000, with the channel's own
								// result in retCode.
								params.put("resultCode", 10000);
								callbackScript(LOGIN_CALLBACK, params.toString());

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 返回APP_ID
	 */
	public static String getAppID() {
		System.out.println("getAppID  :  " + APP_ID);
		return APP_ID;
	}

	/**
	 * @return 返回渠道ID
	 */
	public static String getChannelID() {
		// Asks the channel each time instead of trusting the cached field, then stores the value
		// for other code that reads CHANNEL_ID.
		CHANNEL_ID = ChannelInterface.getChannelID();
		System.out.println("CHANNEL_ID  :  " + CHANNEL_ID);
		return CHANNEL_ID;
	}

	/**
	 * @return 返回游戏渠道号
	 */
	public static String getGameChannelID() {
		// Refreshed from the channel on every call, in the same way as getChannelID.
		GAME_CHANNEL_ID = ChannelInterface.getGameChannelId();
		System.out.println("GAME_CHANNEL_ID  :  " + GAME_CHANNEL_ID);
		return GAME_CHANNEL_ID;
	}

	/**
	 * @return 返回PLAT_ID
	 */
	public static String getPlatID() {
		System.out.println("PLAT_ID  :  " + PLAT_ID);
		return PLAT_ID;
	}

	/**
	 * @return 返回SDK配置中的游戏ID
	 */
	public static String getGameID() {
		// Read from the channel SDK's configuration each time; the login success payload sends the
		// same value as game_id.
		return SdkInfo.getInstance().getGameId();
	}

	public static void onCreate() {
		try {
			// The channel's onCreate hook runs before init, which is queued on the UI thread.
			// INIT_FLAG is only set later, when init reports back.
			ChannelInterface.onCreate(sActivity);
			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ChannelInterface.init(sActivity, true, new IDispatcherCb() {
						@Override
						public void onFinished(int code, JSONObject jsonObject) {
							if (code == 0) {
								INIT_FLAG = true;
							} else {
								INIT_FLAG = false;
								// Init is not retried, so every gated call stays disabled until
								// the game is restarted, as the toast asks.
								Toast.makeText(sActivity, "初始化失败，请重新启动游戏。", Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This hook and the ones below forward one host activity lifecycle event each to the channel
	 * SDK. The activity must call them from its matching callbacks, and each catches its own
	 * exception so one failure stops nothing else.
	 */
	public static void onDestroy() {
		try {
			ChannelInterface.onDestroy(sActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onPause() {
		try {
			ChannelInterface.onPause(sActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onResume() {
		try {
			ChannelInterface.onResume(sActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onRestart() {
		try {
			ChannelInterface.onRestart(sActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onStop() {
		try {
			ChannelInterface.onStop(sActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onStart() {
		try {
			ChannelInterface.onStart(sActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param hasFocus
	 */
	public static void onWindowFocusChanged(boolean hasFocus) {
		try {
			ChannelInterface.onWindowFocusChanged(sActivity, hasFocus);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进入用户中心
	 */
	public static void openSdkUserCenter() {
		System.out.println("openSdkUserCenter");
		try {
			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only "ysdk" opens a user center and "" just logs; any other value returned
					// here does nothing. Nothing is sent back to the script either way.
					String userCenter = ChannelInterface.hasUserCenter();
					System.out.println("userCenter = " + userCenter);
					switch (userCenter) {
						case "ysdk":
							//YSDK
							ChannelInterface.openUserCenter(sActivity, new IDispatcherCb() {
								@Override
								public void onFinished(int suc, JSONObject jsonObject) {
									if (suc == 0) {
										System.out.println("open user center success");
									} else {
										System.out.println("open user center fail");
									}
								}
							});
							break;
						case "":
							System.out.println("没有用户中心或论坛");
							break;
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must be called before onCreate and before any script call, since every method reads the
	 * activity stored here.
	 */
	public static void setActivity(Cocos2dxActivity activity) {
		SDK.sActivity = activity;
	}
}
