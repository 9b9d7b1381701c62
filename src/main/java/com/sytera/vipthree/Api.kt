/*
 * Each top-level function wraps one server action: it builds the address with LHttp.buildUrl,
 * sends a GET or a form or multipart POST through LHttp, reads the whole reply as a string and
 * first parses it as a JSONObject only to check its error field. An error of 110 takes a shared
 * sign-out path: it shows the server's content text with LToast, clears the "token" entry in
 * LSPUtils, starts LoginActivity from the activity that LAppManager reports as current, and
 * returns null. Any other reply string is decoded by the shared LJson.gson into the wrapper type
 * in the function's signature, using a TypeToken so the generic arguments survive at runtime.
 * Exceptions from the request, the probe parse or the decode are caught and returned as null, so a
 * null result can mean either a failure or a forced sign-out. Only autoLogin and the form assembly
 * in uploadWxQr sit outside such a guard. Each function waits for LHttp to return the response
 * before reading its body.
 */
package com.sytera.vipthree

import com.sytera.vipthree.base.LAppManager
import com.sytera.vipthree.base.LHttp
import com.sytera.vipthree.base.LJson
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.model.AgentDetail
import com.sytera.vipthree.model.AgentDetailData
import com.sytera.vipthree.model.AgentNavData
import com.sytera.vipthree.model.BaseData
import com.sytera.vipthree.model.BaseData0
import com.sytera.vipthree.model.BaseData1
import com.sytera.vipthree.model.BaseData2
import com.sytera.vipthree.model.BaseData3
import com.sytera.vipthree.model.BaseData4
import com.sytera.vipthree.model.BaseData5
import com.sytera.vipthree.model.BaseData7
import com.sytera.vipthree.model.BillBackData
import com.sytera.vipthree.model.BoleAwardModel
import com.sytera.vipthree.model.BoleShowModel
import com.sytera.vipthree.model.FreeUpgradeModel
import com.sytera.vipthree.model.FriendCircleData
import com.sytera.vipthree.model.HeadLineData
import com.sytera.vipthree.model.HeroesData
import com.sytera.vipthree.model.HomeAdTopData
import com.sytera.vipthree.model.HomeArticleData
import com.sytera.vipthree.model.HomeNotiveResult
import com.sytera.vipthree.model.HostData
import com.sytera.vipthree.model.IncomeDetModel
import com.sytera.vipthree.model.IntegralTopModel
import com.sytera.vipthree.model.KeyWordsModel
import com.sytera.vipthree.model.LastKArticleData
import com.sytera.vipthree.model.LauncherData
import com.sytera.vipthree.model.LauncherPostData
import com.sytera.vipthree.model.ListLoanByCustomerData
import com.sytera.vipthree.model.LoanDetailsData
import com.sytera.vipthree.model.LoginData
import com.sytera.vipthree.model.LogisticsResult
import com.sytera.vipthree.model.MYDTCommissionData
import com.sytera.vipthree.model.MailListResult
import com.sytera.vipthree.model.ManagerResult
import com.sytera.vipthree.model.MemberDetData
import com.sytera.vipthree.model.MyInfoResult
import com.sytera.vipthree.model.MyPerformanceResult
import com.sytera.vipthree.model.MydtProData
import com.sytera.vipthree.model.NewMouthData
import com.sytera.vipthree.model.NoticeData
import com.sytera.vipthree.model.NoticePersonData
import com.sytera.vipthree.model.OfficialAccountModel
import com.sytera.vipthree.model.OrderListModel
import com.sytera.vipthree.model.PartnerModel
import com.sytera.vipthree.model.PhotoModel
import com.sytera.vipthree.model.PointsDetailsModel
import com.sytera.vipthree.model.PointsMallResult
import com.sytera.vipthree.model.RecommendAwardModel
import com.sytera.vipthree.model.RedeemMineResult
import com.sytera.vipthree.model.SearchData
import com.sytera.vipthree.model.SettingModel
import com.sytera.vipthree.model.TeamResult
import com.sytera.vipthree.model.TotalAwardModel
import com.sytera.vipthree.model.UpgradeProgressModel
import com.sytera.vipthree.model.UrlModel
import com.sytera.vipthree.model.V2AchieveModel
import com.sytera.vipthree.model.V2DocModel
import com.sytera.vipthree.model.V2FriendModel
import com.sytera.vipthree.model.V2IncomeDetModel
import com.sytera.vipthree.model.V2LoanDetailsData
import com.sytera.vipthree.model.VersionData
import com.sytera.vipthree.model.WithdrawalsRecordModel
import com.sytera.vipthree.model.WxModel
import com.sytera.vipthree.ui.LoginActivity
import com.sytera.vipthree.widget.addspop.AddressItem
import com.google.gson.reflect.TypeToken
import java.io.File
import java.net.URLConnection
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

// Returns the session cookies set by the server
fun autoLogin(id: String): List<String> {
    // Only the Set-Cookie header values are read and the body is left unread, then the response is
    // closed; an empty list means the server set no cookie.
    LHttp.get(LHttp.buildUrl("/index.php?g=App&m=Member&a=login_auto&id=${id}&input_type=1")).use {
        // No try block surrounds this call, so a network or I/O failure is thrown to the caller
        // rather than turned into an empty list, unlike every other request function in the file.
        return it.headers().values("Set-Cookie")
    }
}

/**
 * Reads the host list from the CONFIG_HOST build setting instead of the usual index.php path, and
 * decodes the body into bare HostData with no BaseData envelope around it.
 */
fun getHost(): HostData? {
    try {
        // The millisecond clock value in the t parameter changes the URL on each call, so no reply
        // stored under an earlier address can be reused. A missing body becomes null through the
        // safe call, and passing that null to JSONObject fails inside the try, so the function
        // returns null.
        LHttp.get(LHttp.buildUrl("${BuildConfig.CONFIG_HOST}/yr_ip.json?t=${System.currentTimeMillis()}")).body()?.string().let {
            // The JSONObject exists only to read the error field; the returned value is decoded
            // again from the original string. A body that is a JSON array or plain text therefore
            // fails here and ends in the catch, even if Gson could have read it.
            JSONObject(it).apply {
                // error 110: session expired, go back to login
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    // After the login screen is started, the apply block returns nothing, so
                    // control leaves the let and reaches the final return null.
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    // The anonymous TypeToken subclass records HostData as the target type, and
                    // the generic fromJson infers its result from the declared return type.
                    return LJson.gson.fromJson(it, object : TypeToken<HostData>() {}.type)
                }
            }
        }
    } catch (e: Exception) {
        // Network errors, a reply that is not a JSON object and Gson mapping errors all end here
        // as null, with nothing logged.
        return null
    }
    // Reached only after the error-110 branch, because every other path inside the try either
    // returns or throws, so null here means the session was ended.
    return null
}

/**
 * A GET with type fixed at 1 on the Upload action. The reply is wrapped in BaseData2 around
 * VersionData, and decoding succeeds only if the reply is a JSON object.
 */
fun getVersion(): BaseData2<VersionData>? {
    try {
        // GET requests read the body with a safe call, whereas most POST functions below use a
        // non-null assertion. Both routes end in the catch when there is no body: here through
        // JSONObject(null), there through the NullPointerException thrown by the assertion.
        LHttp.get(LHttp.buildUrl("/index.php?g=Mapp&m=Upload&a=index&type=1")).body()?.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    // If the error field is absent or not 110, the whole original string, not the
                    // probe object, is mapped onto BaseData2<VersionData>.
                    return LJson.gson.fromJson(
                        it,
                        object : TypeToken<BaseData2<VersionData>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        // A null here cannot be told apart from the null returned after a sign-out, so callers
        // that need to know why must check the sign-out side effects themselves.
        return null
    }
    return null
}

/**
 * Fetches the launch-screen advertisement with a GET and no parameters of its own, decoding into
 * the BaseData0 envelope.
 */
fun getLauncherAd(): BaseData0<LauncherData>? {
    try {
        // Only buildUrl shapes the address; any session data on this request comes from LHttp,
        // because no id or is_login field is added here.
        LHttp.get(LHttp.buildUrl("/index.php?g=Mapp&m=Upload&a=get_advertisement")).body()?.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson(
                        it,
                        object : TypeToken<BaseData0<LauncherData>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Posts the name under the field "login" and the password under "password", unmodified, and
 * decodes the reply into BaseData7<LoginData>, which login2 also returns.
 */
fun postLogin(name: String, psw: String): BaseData7<LoginData>? {
    try {
        // The form fields are URL-encoded by FormBody, so characters in the name or password do
        // not need escaping by the caller.
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Login&a=login"),
            FormBody.Builder().add("login", name).add("password", psw).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                // A login reply carrying error 110 also triggers the sign-out path, opening
                // LoginActivity even though the caller was already trying to log in.
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    // The explicit type argument matches the TypeToken, so the compiler and Gson
                    // agree on BaseData7<LoginData>.
                    return LJson.gson.fromJson<BaseData7<LoginData>>(
                        it,
                        object : TypeToken<BaseData7<LoginData>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Posts an empty form to the auto_login action, so the request carries no fields of its own. It
 * decodes to the same BaseData7<LoginData> as postLogin, so callers can handle both results with
 * one code path.
 */
fun login2(): BaseData7<LoginData>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Login&a=auto_login"),
            FormBody.Builder().build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData7<LoginData>>(
                        it,
                        object : TypeToken<BaseData7<LoginData>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Sends the five registration values as form fields under their parameter names. password and
 * repassword are both sent as given; this function does not compare them, so any mismatch is left
 * to the server to report.
 */
fun register(
    phone: String,
    password: String,
    v_code: String,
    repassword: String,
    l_phone: String
): BaseData2<String>? {
    try {
        // The field order in the builder sets the order in the encoded body: phone, password,
        // v_code, repassword, l_phone.
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Login&a=register"),
            FormBody.Builder()
                .add("phone", phone)
                .add("password", password)
                .add("v_code", v_code)
                .add("repassword", repassword)
                .add("l_phone", l_phone)
                .build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    // The payload type is a plain String, so whatever the server puts in the
                    // envelope's data slot must be a JSON string or null for Gson to accept it.
                    return LJson.gson.fromJson<BaseData2<String>>(
                        it,
                        object : TypeToken<BaseData2<String>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * The verification code parameter v_code is posted under the field name "code" here, unlike
 * register, which posts it under "v_code".
 */
fun forget_pwd(
    phone: String,
    v_code: String,
    password: String,
    repassword: String
): BaseData2<String>? {
    try {
        // The four fields are encoded in the order phone, code, password, repassword; as in
        // register, the two passwords are not compared locally.
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Login&a=forget_pwd"),
            FormBody.Builder()
                .add("phone", phone)
                .add("code", v_code)
                .add("password", password)
                .add("repassword", repassword)
                .build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<String>>(
                        it,
                        object : TypeToken<BaseData2<String>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * The integer type is turned into its decimal string, so getAd(3) posts type=3, and the reply's
 * list is decoded into an ArrayList of HomeAdTopData.
 */
fun getAd(type: Int): BaseData2<ArrayList<HomeAdTopData>>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Article&a=getHdp"),
            FormBody.Builder().add("type", type.toString()).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<ArrayList<HomeAdTopData>>>(
                        it,
                        object : TypeToken<BaseData2<ArrayList<HomeAdTopData>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Posts flag and page to the same getLastKArticleList action that getNotice uses; getNotice(page)
 * sends the same request as getNewMouth(2, page) but decodes the rows as NoticeData instead of
 * NewMouthData.
 */
fun getNewMouth(flag: Int, page: Int): BaseData2<List<NewMouthData>>? {
    try {
        // Both integers are converted with toString, so page 1 and flag 0 are posted as the
        // strings "1" and "0".
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Article&a=getLastKArticleList"),
            FormBody.Builder().add("flag", flag.toString()).add("page", page.toString()).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<List<NewMouthData>>>(
                        it,
                        object : TypeToken<BaseData2<List<NewMouthData>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * An empty-form POST to the homepage topline action, decoded into the BaseData3 envelope with a
 * single HeadLineData payload.
 */
fun getHeadLine(): BaseData3<HeadLineData>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Homepage&a=get_topline"),
            FormBody.Builder().build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData3<HeadLineData>>(
                        it,
                        object : TypeToken<BaseData3<HeadLineData>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Calls the get_hot_video action and decodes the reply as a list of HomeArticleData inside
 * BaseData3.
 */
fun getHomeHotArtice(): BaseData3<List<HomeArticleData>>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Homepage&a=get_hot_video"),
            FormBody.Builder().build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData3<List<HomeArticleData>>>(
                        it,
                        object : TypeToken<BaseData3<List<HomeArticleData>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Posts to the same get_announcement action as getAnnouncement but decodes the reply into
 * BaseData<LauncherPostData>, so one server reply can feed both the launcher and the home notice
 * models.
 */
fun getLauncher(): BaseData<LauncherPostData>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Index&a=get_announcement"),
            FormBody.Builder().build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData<LauncherPostData>>(
                        it,
                        object : TypeToken<BaseData<LauncherPostData>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Sends is_login fixed to "true" together with a_id and id; getArticle sends the same three fields
 * to the getArticle action and decodes into the same LastKArticleData type.
 */
fun getLastKArticle(a_id: String, id: String): BaseData2<LastKArticleData>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Article&a=getLastKArticle"),
            FormBody.Builder().add("is_login", "true").add("a_id", a_id).add("id", id).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<LastKArticleData>>(
                        it,
                        object : TypeToken<BaseData2<LastKArticleData>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Identical request shape to getLastKArticle apart from the action name, so a change to the field
 * set usually has to be made in both.
 */
fun getArticle(a_id: String, id: String): BaseData2<LastKArticleData>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Article&a=getArticle"),
            FormBody.Builder().add("is_login", "true").add("a_id", a_id).add("id", id).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<LastKArticleData>>(
                        it,
                        object : TypeToken<BaseData2<LastKArticleData>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * flag is fixed to "2" here, so this reads the same article list as getNewMouth with flag 2, only
 * mapped onto NoticeData rows.
 */
fun getNotice(page: Int): BaseData2<ArrayList<NoticeData>>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Article&a=getLastKArticleList"),
            FormBody.Builder().add("page", page.toString()).add("flag", "2").build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<ArrayList<NoticeData>>>(
                        it,
                        object : TypeToken<BaseData2<ArrayList<NoticeData>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * The reply is a BaseData0 envelope whose payload is itself a BaseData3 holding the ArrayList of
 * NoticePersonData, so callers unwrap two levels to reach the rows.
 */
fun getNoticePerson(page: Int, id: String): BaseData0<BaseData3<ArrayList<NoticePersonData>>>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=getAppSmsListNew"),
            FormBody.Builder().add("page", page.toString()).add("id", id).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    // The TypeToken spells out the full nested type; without it Gson would decode
                    // the inner levels as maps instead of BaseData3 and NoticePersonData.
                    return LJson.gson.fromJson<BaseData0<BaseData3<ArrayList<NoticePersonData>>>>(
                        it,
                        object : TypeToken<BaseData0<BaseData3<ArrayList<NoticePersonData>>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Fetches one message by a_id with the same two-level envelope as getNoticePerson, but with a
 * single NoticePersonData instead of a list.
 */
fun getAppsmsDetail(a_id: String): BaseData0<BaseData3<NoticePersonData>>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=getAppsmsDetail"),
            FormBody.Builder().add("a_id", a_id).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<BaseData3<NoticePersonData>>>(
                        it,
                        object : TypeToken<BaseData0<BaseData3<NoticePersonData>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Posts a_id and id to deleteAppsms; the reply is only a BaseData2<String>, so callers read
 * success from the envelope rather than from returned data.
 */
fun deleteNoticePerson(a_id: String, id: String): BaseData2<String>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=deleteAppsms"),
            FormBody.Builder().add("a_id", a_id).add("id", id).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<String>>(
                        it,
                        object : TypeToken<BaseData2<String>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Sends is_login "true" with the member id and decodes the reply into BaseData0<MemberDetData>.
 */
fun getMemberDetail(id: String): BaseData0<MemberDetData>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=get_member_detail"),
            FormBody.Builder().add("is_login", "true").add("id", id).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<MemberDetData>>(
                        it,
                        object : TypeToken<BaseData0<MemberDetData>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Requests the share images for one id; the payload is a list of plain strings inside BaseData3.
 */
fun getShareImg(id: String): BaseData3<List<String>>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=get_share_img"),
            FormBody.Builder().add("is_login", "true").add("id", id).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData3<List<String>>>(
                        it,
                        object : TypeToken<BaseData3<List<String>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * The user id is posted under "user_id" rather than "id", and page is converted to its decimal
 * string.
 */
fun getFriendCircle(user_id: String, page: Int): BaseData3<List<FriendCircleData>>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Centercopy&a=get_list"),
            FormBody.Builder().add("user_id", user_id).add("page", page.toString()).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData3<List<FriendCircleData>>>(
                        it,
                        object : TypeToken<BaseData3<List<FriendCircleData>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * A parameterless GET whose reply is decoded directly into MYDTCommissionData, with no BaseData
 * envelope around it.
 */
fun getMydtCommission(): MYDTCommissionData? {
    try {
        LHttp.get(LHttp.buildUrl("/index.php?g=Mapp&m=Loan&a=getRecommend")).body()?.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson(
                        it,
                        object : TypeToken<MYDTCommissionData>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * page and type are written into the query string of the GET; the reply has the same
 * BaseData2<List<MydtProData>> shape that search returns.
 */
fun getMydtPro(page: Int, type: String): BaseData2<List<MydtProData>>? {
    try {
        // The query string is built by string templates, so getMydtPro(2, "a") requests
        // getListData&page=2&type=a.
        LHttp.get(LHttp.buildUrl("/index.php?g=Mapp&m=Loan&a=getListData&page=${page}&type=${type}"))
            .body()?.string().let {
                JSONObject(it).apply {
                    if (optInt("error") == 110) {
                        LToast.show(optString("content"))
                        LSPUtils.clear("token")
                        LoginActivity.start(LAppManager.getNowActivity())
                    } else {
                        return LJson.gson.fromJson(
                            it,
                            object : TypeToken<BaseData2<List<MydtProData>>>() {}.type
                        )
                    }
                }
            }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * The user_id parameter is posted under the field name "id", is_login is fixed to "true" and the
 * search text goes in "search_key".
 */
fun searchArticle(user_id: String, key: String): BaseData2<List<SearchData>>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Article&a=searchArticle"),
            FormBody.Builder().add("id", user_id).add("is_login", "true").add("search_key", key).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<List<SearchData>>>(
                        it,
                        object : TypeToken<BaseData2<List<SearchData>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * user_id is sent in the GET query as id, and type is passed through as given; the reply decodes
 * into BaseData0<HeroesData>.
 */
fun getHerosList(user_id: String, type: String): BaseData0<HeroesData>? {
    try {
        LHttp.get(LHttp.buildUrl("/index.php?g=Mapp&m=LoanProduct&a=getHerosList&id=${user_id}&type=${type}"))
            .body()?.string().let {
                JSONObject(it).apply {
                    if (optInt("error") == 110) {
                        LToast.show(optString("content"))
                        LSPUtils.clear("token")
                        LoginActivity.start(LAppManager.getNowActivity())
                    } else {
                        return LJson.gson.fromJson(
                            it,
                            object : TypeToken<BaseData0<HeroesData>>() {}.type
                        )
                    }
                }
            }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * A parameterless GET decoded into bare AgentNavData; the line break before let does not change
 * the chain.
 */
fun getAgentNav(): AgentNavData? {
    try {
        LHttp.get(LHttp.buildUrl("/index.php?g=Mapp&m=LoanAgent&a=get_agent_nav")).body()?.string()
            .let {
                JSONObject(it).apply {
                    if (optInt("error") == 110) {
                        LToast.show(optString("content"))
                        LSPUtils.clear("token")
                        LoginActivity.start(LAppManager.getNowActivity())
                    } else {
                        return LJson.gson.fromJson(
                            it,
                            object : TypeToken<AgentNavData>() {}.type
                        )
                    }
                }
            }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * nid, page and type are placed in the query string, and the rows come back in the BaseData1
 * envelope, the only use of that wrapper in this file.
 */
fun getAgentRead(nid: String, page: Int, type: String): BaseData1<List<AgentDetailData>>? {
    try {
        LHttp.get(LHttp.buildUrl("/index.php?g=Mapp&m=LoanAgent&a=get_agent_read&nid=${nid}&page=${page}&type=${type}"))
            .body()?.string().let {
                JSONObject(it).apply {
                    if (optInt("error") == 110) {
                        LToast.show(optString("content"))
                        LSPUtils.clear("token")
                        LoginActivity.start(LAppManager.getNowActivity())
                    } else {
                        return LJson.gson.fromJson(
                            it,
                            object : TypeToken<BaseData1<List<AgentDetailData>>>() {}.type
                        )
                    }
                }
            }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Fetches one agent record by id with a GET and decodes it directly into AgentDetail, without an
 * envelope.
 */
fun getAgentDetail(id: String): AgentDetail? {
    try {
        LHttp.get(LHttp.buildUrl("/index.php?g=Mapp&m=LoanAgent&a=get_agent_detail&id=${id}"))
            .body()?.string().let {
                JSONObject(it).apply {
                    if (optInt("error") == 110) {
                        LToast.show(optString("content"))
                        LSPUtils.clear("token")
                        LoginActivity.start(LAppManager.getNowActivity())
                    } else {
                        return LJson.gson.fromJson(
                            it,
                            object : TypeToken<AgentDetail>() {}.type
                        )
                    }
                }
            }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * An empty-form POST whose reply is decoded into BaseData2<ListLoanByCustomerData>.
 */
fun getListLoanByCustomer(): BaseData2<ListLoanByCustomerData>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Loan&a=getListLoanByCustomer"),
            FormBody.Builder().build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<ListLoanByCustomerData>>(
                        it,
                        object : TypeToken<BaseData2<ListLoanByCustomerData>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Posts six filter values, with page as a decimal string and the other five as given, to
 * LoanProduct getLoanDetails. v2getLoanDetails sends the same fields plus type to a different
 * action and decodes into V2LoanDetailsData.
 */
fun getLoanDetails(
    uid: String,
    page: Int,
    id: String,
    success: String,
    time: String,
    wd: String
): LoanDetailsData? {
    try {
        // Empty strings in success, time or wd are still posted as empty fields, because FormBody
        // adds every field it is given.
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=LoanProduct&a=getLoanDetails"),
            FormBody.Builder()
                .add("uid", uid)
                .add("page", page.toString())
                .add("id", id)
                .add("success", success)
                .add("time", time)
                .add("wd", wd)
                .build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<LoanDetailsData>(
                        it,
                        object : TypeToken<LoanDetailsData>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * type, page and effective are converted to decimal strings and is_login is fixed to "true"; for
 * example getMemberInfo("7", 1, 2, 0) posts id=7, type=1, page=2, is_login=true, effective=0.
 */
fun getMemberInfo(
    id: String,
    type: Int,
    page: Int,
    effective: Int
): BaseData0<MailListResult>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Index&a=member_info"),
            FormBody.Builder().add("id", id)
                .add("type", type.toString())
                .add("page", page.toString())
                .add("is_login", "true")
                .add("effective", effective.toString())
                .build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<MailListResult>>(
                        it,
                        object : TypeToken<BaseData0<MailListResult>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Posts to partner_info with only id, page and is_login, and returns the same
 * BaseData0<MailListResult> shape as getMemberInfo, so one list screen can show either source.
 */
fun getMemberInfoPartner(
    id: String,
    page: Int
): BaseData0<MailListResult>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Index&a=partner_info"),
            FormBody.Builder().add("id", id)
                .add("page", page.toString())
                .add("is_login", "true")
                .build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<MailListResult>>(
                        it,
                        object : TypeToken<BaseData0<MailListResult>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Posts to the Member index action without update_flag; updateMyInfo uses the same action, and
 * only its update_flag field marks the request as a write.
 */
fun getMyInfo(id: String): BaseData4<MyInfoResult>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=index"),
            FormBody.Builder().add("id", id)
                .add("is_login", "true")
                .build()
        ).body()!!.string().let {
            // The reply is mapped onto BaseData4, the only function in the file that uses that
            // envelope.
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData4<MyInfoResult>>(
                        it,
                        object : TypeToken<BaseData4<MyInfoResult>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Posts update_flag "1" with all six profile values to the same action that getMyInfo reads from.
 * Every value is sent on each call, including empty strings.
 */
fun updateMyInfo(
    id: String,
    username: String,
    nickname: String,
    phone: String,
    weixin: String,
    address: String
): BaseData2<String>? {
    try {
        // is_login is added last, after the profile fields; FormBody keeps this order in the
        // encoded body.
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=index"),
            FormBody.Builder().add("id", id)
                .add("update_flag", "1")
                .add("username", username)
                .add("nickname", nickname)
                .add("phone", phone)
                .add("weixin", weixin)
                .add("address", address)
                .add("is_login", "true")
                .build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<String>>(
                        it,
                        object : TypeToken<BaseData2<String>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * The parameter a names the Member action to post to, defaulting to upload_wx_qrcode, so other
 * uploads can reuse the same multipart form of id, is_login and file.
 */
fun uploadWxQr(id: String, file: File, a: String="upload_wx_qrcode"): BaseData2<String>? {

    // The form is built before the try block, so a failure while assembling it reaches the caller
    // as an exception instead of null. A file whose type the name map doesn't know is sent without
    // a content type.
    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("id", id).addFormDataPart("is_login", "true")
    // The '#' characters are removed only for the content type lookup; for example "qr#1.png" is
    // looked up as "qr1.png", while the part below still carries the original name and the file
    // itself.
    val fileBody = RequestBody.create(
        URLConnection.getFileNameMap().getContentTypeFor(file.name.replace("#", ""))?.let { MediaType.parse(it) }, file
    )
    // The file part is named "file" and streams the file from disk when the request body is
    // written; a missing file shows up then, inside the try.
    builder.addFormDataPart("file", file.name, fileBody)
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=$a"), builder.build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<String>>(
                        it,
                        object : TypeToken<BaseData2<String>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        // Failures in sending the upload or decoding the reply return null, but errors raised
        // while building the form above are not caught here.
        return null
    }
    return null
}

/**
 * status has a default of "" but comes before page, which has none, so callers that leave status
 * out must pass page by name, for example getTxList("7", page = 1).
 */
fun getTxList(
    id: String, status: String = "",
    page: Int
): BaseData3<List<WithdrawalsRecordModel>>? {
    try {
        // An omitted status is still posted as an empty "status" field, not dropped from the form.
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Index&a=tx_list"),
            FormBody.Builder().add("id", id).add("is_login", "true").add("page", page.toString())
                .add("status", status).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData3<List<WithdrawalsRecordModel>>>(
                        it,
                        object : TypeToken<BaseData3<List<WithdrawalsRecordModel>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * The type selects the Index action: 1 gives s_huiyuan, 2 gives s_loan, 3 gives partner_mingxi,
 * and any other value, such as 0 or 4, falls to s_loan_tg. All four replies decode into the same
 * BaseData5<List<IncomeDetModel>>.
 */
fun getIncomeDet(type: Int, id: String, page: Int): BaseData5<List<IncomeDetModel>>? {
    try {
        // The when expression runs inside the string template, so the action name is fixed before
        // buildUrl sees the address.
        LHttp.post(
            LHttp.buildUrl(
                "/index.php?g=Mapp&m=Index&a=${
                    when (type) {
                        1 -> {
                            "s_huiyuan"
                        }
                        2 -> {
                            "s_loan"
                        }
                        3 -> {
                            "partner_mingxi"
                        }
                        else -> {
                            "s_loan_tg"
                        }
                    }
                }"
            ),
            FormBody.Builder().add("id", id).add("is_login", "true").add("page", page.toString())
                .build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData5<List<IncomeDetModel>>>(
                        it,
                        object : TypeToken<BaseData5<List<IncomeDetModel>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * A GET with is_login and id in the query string, decoded into BaseData0<MyPerformanceResult>.
 */
fun getAchievement(id: String): BaseData0<MyPerformanceResult>? {
    try {
        LHttp.get(LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=achievement&is_login=true&id=${id}"))
            .body()?.string().let {
                JSONObject(it).apply {
                    if (optInt("error") == 110) {
                        LToast.show(optString("content"))
                        LSPUtils.clear("token")
                        LoginActivity.start(LAppManager.getNowActivity())
                    } else {
                        return LJson.gson.fromJson<BaseData0<MyPerformanceResult>>(
                            it,
                            object : TypeToken<BaseData0<MyPerformanceResult>>() {}.type
                        )
                    }
                }
            }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * ismember true posts to show_dl_all and false to show_dl_totalprice; both send the same id,
 * is_login and page fields and decode into BaseData0<TeamResult>.
 */
fun getMyTeam(ismember: Boolean, id: String, page: Int): BaseData0<TeamResult>? {
    try {
        LHttp.post(
            LHttp.buildUrl(
                "/index.php?g=Mapp&m=Member&a=${
                    if (ismember) "show_dl_all" else "show_dl_totalprice"
                }"
            ),
            FormBody.Builder().add("id", id).add("is_login", "true").add("page", page.toString())
                .build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<TeamResult>>(
                        it,
                        object : TypeToken<BaseData0<TeamResult>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Posts id and page to s_shengshi without an is_login field, unlike most Member requests in this
 * file.
 */
fun getManagerDetails(id: String, page: Int): BaseData0<ManagerResult>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=s_shengshi"),
            FormBody.Builder().add("id", id).add("page", page.toString()).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<ManagerResult>>(
                        it,
                        object : TypeToken<BaseData0<ManagerResult>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * The id parameter is posted under "user_id", and the rows decode as BoleAwardModel inside
 * BaseData3.
 */
fun getResourcePepoles(id: String, page: Int): BaseData3<List<BoleAwardModel>>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Loan&a=get_resource_pepoles"),
            FormBody.Builder().add("user_id", id).add("page", page.toString()).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData3<List<BoleAwardModel>>>(
                        it,
                        object : TypeToken<BaseData3<List<BoleAwardModel>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * The name is posted as zs_name and the number as sfz_number, both as given, with no local format
 * check.
 */
fun renzheng(id: String, name: String, number: String): BaseData2<String>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=renzheng"),
            FormBody.Builder().add("id", id).add("zs_name", name)
                .add("sfz_number", number).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<String>>(
                        it,
                        object : TypeToken<BaseData2<String>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * This action lives under the App group rather than Mapp. Ticket and Randstr default to empty
 * strings and are still posted as empty fields when not supplied.
 */
fun smsVerification(phone: String, type: Int, Ticket: String = "", Randstr: String = ""): BaseData2<String>? {
    try {
        // type is converted to its decimal string; which code kinds exist is decided by the
        // server.
        LHttp.post(
            LHttp.buildUrl("/index.php?g=App&m=Sms&a=smsVerification"),
            FormBody.Builder().add("phone", phone)
                .add("type", type.toString())
                .add("Ticket", Ticket)
                .add("Randstr", Randstr)
                .build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<String>>(
                        it,
                        object : TypeToken<BaseData2<String>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Posts to the App group's bingZFB action with id, phone, code, zfb and zfb_name, all as given.
 */
fun bingZFB(
    id: String,
    phone: String,
    code: String,
    zfb: String,
    zfb_name: String
): BaseData2<String>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=App&m=Member&a=bingZFB"),
            FormBody.Builder().add("id", id)
                .add("phone", phone).add("code", code).add("zfb", zfb).add(
                    "zfb_name", zfb_name
                ).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<String>>(
                        it,
                        object : TypeToken<BaseData2<String>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * money is posted under "price" as the caller's string, with no numeric parsing here, and
 * tx_function is fixed to "2" on every call.
 */
fun txOrder(
    id: String,
    money: String,
    tel: String,
    name: String,
    zfb: String,
    zfb_name: String,
    tx_type: String
): BaseData2<String>? {
    try {
        // tx_type comes last in the form after the fixed tx_function, and is_login is fixed to
        // "true".
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Alipay&a=txOrder"),
            FormBody.Builder().add("id", id).add("is_login", "true").add("price", money).add(
                "tel", tel
            ).add("name", name).add("zfb", zfb).add("zfb_name", zfb_name).add(
                "tx_function", "2"
            ).add("tx_type", tx_type).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<String>>(
                        it,
                        object : TypeToken<BaseData2<String>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Posts to get_announcement, the same action as getLauncher, but decodes the reply into
 * BaseData0<HomeNotiveResult>.
 */
fun getAnnouncement(): BaseData0<HomeNotiveResult>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Index&a=get_announcement"),
            FormBody.Builder().build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<HomeNotiveResult>>(
                        it,
                        object : TypeToken<BaseData0<HomeNotiveResult>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * The integer state is posted under the field name "status" as its decimal string, for example
 * setPhone(1) sends status=1.
 */
fun setPhone(state: Int): BaseData2<String>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=set_phone"),
            FormBody.Builder().add("status", state.toString()).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<String>>(
                        it,
                        object : TypeToken<BaseData2<String>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Posts only the nickname; no id field is added, so the target account comes from whatever LHttp
 * sends with the request.
 */
fun update_nickname(nick: String): BaseData2<String>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=update_nickname"),
            FormBody.Builder().add("nickname", nick).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<String>>(
                        it,
                        object : TypeToken<BaseData2<String>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * A parameterless GET decoded into BaseData0<SettingModel>.
 */
fun get_user_set(): BaseData0<SettingModel>? {
    try {
        LHttp.get(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=get_user_set")
        ).body()?.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<SettingModel>>(
                        it,
                        object : TypeToken<BaseData0<SettingModel>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * A parameterless GET whose reply decodes into BaseData0<OfficialAccountModel>.
 */
fun get_qrcode(): BaseData0<OfficialAccountModel>? {
    try {
        LHttp.get(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=get_qrcode")
        ).body()?.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<OfficialAccountModel>>(
                        it,
                        object : TypeToken<BaseData0<OfficialAccountModel>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Posts the code string under "code" to the wx_login action and decodes into BaseData0<WxModel>, a
 * different type from the BaseData7<LoginData> of postLogin.
 */
fun wx_login(code: String): BaseData0<WxModel>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Login&a=wx_login"),
            FormBody.Builder().add("code", code).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<WxModel>>(
                        it,
                        object : TypeToken<BaseData0<WxModel>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * An empty-form POST; as with update_nickname, the account comes only from what LHttp attaches to
 * the request.
 */
fun unbind_wx(): BaseData2<String>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=unbind_wx"),
            FormBody.Builder().build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<String>>(
                        it,
                        object : TypeToken<BaseData2<String>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Sends the code under "code" like wx_login, but to the Member bind_wx action, and returns only a
 * BaseData2<String>.
 */
fun bind_wx(code: String): BaseData2<String>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=bind_wx"),
            FormBody.Builder().add("code", code).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<String>>(
                        it,
                        object : TypeToken<BaseData2<String>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * regId is posted as "jg_id" and id as "id", so the parameter order and the field order differ.
 */
fun update_jg_id(id: String, regId: String): BaseData2<String>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Upload&a=set_jg"),
            FormBody.Builder().add("jg_id", regId).add("id", id).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<String>>(
                        it,
                        object : TypeToken<BaseData2<String>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * loan_id and type are posted as given, and the reply's UrlModel payload is returned inside
 * BaseData0.
 */
fun get_short_url(type: String, loan_id: String): BaseData0<UrlModel>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Loan&a=get_short_url"),
            FormBody.Builder().add("loan_id", loan_id).add("type", type).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<UrlModel>>(
                        it,
                        object : TypeToken<BaseData0<UrlModel>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * get_total_loan_images, get_register_images and get_loan_image all decode into
 * BaseData0<PhotoModel>; only this one and get_register_images take no arguments.
 */
fun get_total_loan_images(): BaseData0<PhotoModel>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Loan&a=get_total_loan_images"),
            FormBody.Builder().build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<PhotoModel>>(
                        it,
                        object : TypeToken<BaseData0<PhotoModel>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Same request and reply shape as get_total_loan_images, but to the Member module's
 * get_register_images action.
 */
fun get_register_images(): BaseData0<PhotoModel>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=get_register_images"),
            FormBody.Builder().build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<PhotoModel>>(
                        it,
                        object : TypeToken<BaseData0<PhotoModel>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * The only image request with an argument; loan_id is posted as given.
 */
fun get_loan_image(loan_id: String): BaseData0<PhotoModel>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Loan&a=get_loan_image"),
            FormBody.Builder().add("loan_id", loan_id).build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<PhotoModel>>(
                        it,
                        object : TypeToken<BaseData0<PhotoModel>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * An empty-form POST whose payload is a list of UpgradeProgressModel inside BaseData0.
 */
fun get_upgrade_progress(): BaseData0<List<UpgradeProgressModel>>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=get_upgrade_progress"),
            FormBody.Builder().build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<List<UpgradeProgressModel>>>(
                        it,
                        object : TypeToken<BaseData0<List<UpgradeProgressModel>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * A parameterless GET to the Member bole action, decoded into BaseData0<BoleShowModel>.
 */
fun bole(): BaseData0<BoleShowModel>? {
    try {
        LHttp.get(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=bole")
        ).body()?.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson(
                        it,
                        object : TypeToken<BaseData0<BoleShowModel>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * This and the three GET functions after it share one shape: a parameterless Member action whose
 * reply decodes into a BaseData0 list, each with its own row model.
 */
fun get_free_detail(): BaseData0<List<FreeUpgradeModel>>? {
    try {
        LHttp.get(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=get_free_detail")
        ).body()?.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson(
                        it,
                        object : TypeToken<BaseData0<List<FreeUpgradeModel>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Same pattern as get_free_detail, with PartnerModel rows.
 */
fun get_partner_detail(): BaseData0<List<PartnerModel>>? {
    try {
        LHttp.get(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=get_partner_detail")
        ).body()?.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson(
                        it,
                        object : TypeToken<BaseData0<List<PartnerModel>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Same pattern as get_free_detail, with RecommendAwardModel rows.
 */
fun get_recommend_detail(): BaseData0<List<RecommendAwardModel>>? {
    try {
        LHttp.get(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=get_recommend_detail")
        ).body()?.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson(
                        it,
                        object : TypeToken<BaseData0<List<RecommendAwardModel>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Same pattern as get_free_detail, with TotalAwardModel rows.
 */
fun get_zuodan_detail(): BaseData0<List<TotalAwardModel>>? {
    try {
        LHttp.get(
            LHttp.buildUrl("/index.php?g=Mapp&m=Member&a=get_zuodan_detail")
        ).body()?.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson(
                        it,
                        object : TypeToken<BaseData0<List<TotalAwardModel>>>() {}.type
                    )
                }
            }
        }

    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * An empty-form POST to LoanProduct classification, returning KeyWordsModel rows inside BaseData2.
 */
fun classification(): BaseData2<List<KeyWordsModel>>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=LoanProduct&a=classification"),
            FormBody.Builder().build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData2<List<KeyWordsModel>>>(
                        it,
                        object : TypeToken<BaseData2<List<KeyWordsModel>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * page is a String here, not an Int as elsewhere, and wd goes straight into the query; the reply
 * has the same shape as getMydtPro, so both can feed one product list.
 */
fun search(page: String, wd: String): BaseData2<List<MydtProData>>? {
    try {
        LHttp.get(
            LHttp.buildUrl("/index.php?g=Mapp&m=LoanProduct&a=search&page=${page}&wd=${wd}")
        ).body()?.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson(
                        it,
                        object : TypeToken<BaseData2<List<MydtProData>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}
/// 积分商城
fun get_index_top(): BaseData0<IntegralTopModel>? {
    // A parameterless GET to the Integral module, decoded into BaseData0<IntegralTopModel>.
    try {
        LHttp.get(
            LHttp.buildUrl("/index.php?g=Mapp&m=Integral&a=get_index_top")
        ).body()?.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson(
                        it,

                        object : TypeToken<BaseData0<IntegralTopModel>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Posts status and page as decimal strings to the BankCommissionRule record action, decoded into
 * BaseData0<RedeemMineResult>.
 */
fun getRedeemMine(status: Int, page: Int): BaseData0<RedeemMineResult>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=BankCommissionRule&a=record"),
            FormBody.Builder().add("status", status.toString())
                .add("page", page.toString())
                .build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<RedeemMineResult>>(
                        it,
                        object : TypeToken<BaseData0<RedeemMineResult>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * category and page go into the GET query string, and the reply decodes into
 * BaseData0<PointsMallResult>.
 */
fun get_goods_list(category: String, page: Int): BaseData0<PointsMallResult>? {
    try {
        LHttp.get(
            LHttp.buildUrl("/index.php?g=Mapp&m=Integral&a=get_goods_list&category=${category}&page=${page}")
        ).body()?.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson(
                        it,
                        object : TypeToken<BaseData0<PointsMallResult>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Posts the item id and returns a BaseData0 whose payload is a plain String, so the answer is read
 * from the envelope and that string.
 */
fun check_integral(id: String): BaseData0<String>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Integral&a=check_integral"),
            FormBody.Builder().add("id", id)
                .build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<String>>(
                        it,
                        object : TypeToken<BaseData0<String>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Goes through LHttp.getCache rather than LHttp.get, and reads the body with a non-null assertion,
 * so a reply without a body returns null through the catch.
 */
fun area(parent_id: String): BaseData0<List<AddressItem>>? {
    try {
        // parent_id is placed in the query string; each call returns one level of AddressItem
        // children for that parent.
        LHttp.getCache(
            LHttp.buildUrl("/index.php?g=Mapp&m=Area&a=area&parent_id=${parent_id}")
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson(
                        it,
                        object : TypeToken<BaseData0<List<AddressItem>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Posts goods_id, name, phone and address as given to add_integral_order, returning a
 * BaseData0<String>.
 */
fun add_integral_order(
    goods_id: String,
    name: String,
    phone: String,
    address: String
): BaseData0<String>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Integral&a=add_integral_order"),
            FormBody.Builder()
                .add("goods_id",goods_id)
                .add("name",name)
                .add("phone",phone)
                .add("address",address)
                .build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<String>>(
                        it,
                        object : TypeToken<BaseData0<String>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Like area, this uses LHttp.getCache; type and page are written into the query string as decimal
 * numbers.
 */
fun get_integral_detail(type: Int, page: Int): BaseData0<List<PointsDetailsModel>>? {
    try {
        LHttp.getCache(
            LHttp.buildUrl("/index.php?g=Mapp&m=Integral&a=get_integral_detail&type=${type}&page=${page}")
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson(
                        it,
                        object : TypeToken<BaseData0<List<PointsDetailsModel>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * A GET with only page in the query, decoded into a list of OrderListModel inside BaseData0.
 */
fun get_integral_order(page: Int): BaseData0<List<OrderListModel>>? {
    try {
        LHttp.get(
            LHttp.buildUrl("/index.php?g=Mapp&m=Integral&a=get_integral_order&page=${page}")
        ).body()?.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson(
                        it,
                        object : TypeToken<BaseData0<List<OrderListModel>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Fetches the delivery record for one id with a GET and decodes it into
 * BaseData0<LogisticsResult>.
 */
fun get_express_detail(id: String): BaseData0<LogisticsResult>? {
    try {
        LHttp.get(
            LHttp.buildUrl("/index.php?g=Mapp&m=Integral&a=get_express_detail&id=${id}")
        ).body()?.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson(
                        it,
                        object : TypeToken<BaseData0<LogisticsResult>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * An empty-form POST whose reply is decoded directly into BillBackData, with no BaseData wrapper.
 */
fun bankList(): BillBackData? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Exchange&a=bankList"),
            FormBody.Builder()
                .build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BillBackData>(
                        it,
                        object : TypeToken<BillBackData>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Posts type to the Usertk introduce action; the returned V2DocModel sits inside BaseData0.
 */
fun v2getDoc(type: String): BaseData0<V2DocModel>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Usertk&a=introduce"),
            FormBody.Builder()
                .add("type", type)
                .build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<V2DocModel>>(
                        it,
                        object : TypeToken<BaseData0<V2DocModel>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/// 切换模式
fun v2changeModel(): BaseData0<String>? {
    // user_id is read from LSPUtils at call time, so the value posted is whatever was last saved
    // under that key.
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Usertk&a=switchPattern"),
            FormBody.Builder()
                .add("user_id", LSPUtils.get("user_id"))
                .build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<String>>(
                        it,
                        object : TypeToken<BaseData0<String>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Adds the saved user_id to the page, type, order and data_type values supplied by the caller, in
 * that field order.
 */
fun v2getMyfriend(
    page: Int,
    type: String,
    order: String,
    data_type: String
): BaseData0<List<V2FriendModel>>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Usertk&a=friend"),
            FormBody.Builder()
                .add("user_id", LSPUtils.get("user_id"))
                .add("page", page.toString())
                .add("type", type)
                .add("order", order)
                .add("data_type", data_type)
                .build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<List<V2FriendModel>>>(
                        it,
                        object : TypeToken<BaseData0<List<V2FriendModel>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * The saved user_id is posted under "uid" here, not "user_id" as in v2getMyfriend.
 */
fun v2getIncomeDetail(page: Int): BaseData0<List<V2IncomeDetModel>>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Usertk&a=detailed"),
            FormBody.Builder()
                .add("uid", LSPUtils.get("user_id"))
                .add("page", page.toString())
                .build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<List<V2IncomeDetModel>>>(
                        it,
                        object : TypeToken<BaseData0<List<V2IncomeDetModel>>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Posts the saved user_id as uid with data_type and page, and decodes one V2AchieveModel inside
 * BaseData0.
 */
fun v2getAchievement(page: Int, data_type: String): BaseData0<V2AchieveModel>? {
    try {
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Usertk&a=myAchieve"),
            FormBody.Builder()
                .add("uid", LSPUtils.get("user_id"))
                .add("data_type", data_type)
                .add("page", page.toString())
                .build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<BaseData0<V2AchieveModel>>(
                        it,
                        object : TypeToken<BaseData0<V2AchieveModel>>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    return null
}

/**
 * Unlike the other v2 functions, uid comes from the caller rather than LSPUtils. It sends
 * getLoanDetails's six fields plus type to the Usertk customerList action and decodes into bare
 * V2LoanDetailsData.
 */
fun v2getLoanDetails(
    uid: String,
    page: Int,
    id: String,
    success: String,
    time: String,
    wd: String,
    type: String
): V2LoanDetailsData? {
    try {
        // type is placed before wd in the form; the field order otherwise follows getLoanDetails.
        LHttp.post(
            LHttp.buildUrl("/index.php?g=Mapp&m=Usertk&a=customerList"),
            FormBody.Builder()
                .add("uid", uid)
                .add("page", page.toString())
                .add("id", id)
                .add("success", success)
                .add("time", time)
                .add("type", type)
                .add("wd", wd)
                .build()
        ).body()!!.string().let {
            JSONObject(it).apply {
                if (optInt("error") == 110) {
                    LToast.show(optString("content"))
                    LSPUtils.clear("token")
                    LoginActivity.start(LAppManager.getNowActivity())
                } else {
                    return LJson.gson.fromJson<V2LoanDetailsData>(
                        it,
                        object : TypeToken<V2LoanDetailsData>() {}.type
                    )
                }
            }
        }
    } catch (e: Exception) {
        return null
    }
    // As in every function above, this final null is reached only after the error-110 sign-out
    // path has run.
    return null
}
