/*
 * Collects, as compile-time string constants, the endpoint URLs, state names and JSON, form or
 * header keys that the request classes use. Each nested interface groups one endpoint. URL joins a
 * base address constant to a path, and STATE is the name handed to the BaseRequest constructor.
 * Params holds the keys that are sent, and Response holds the keys read from the reply. Every
 * interface field is implicitly public static final, and each value is a constant expression, so
 * the URLs and keys can be used directly as annotation values such as @BindHTTPRequest(url = ...)
 * and @VLNamePair(...).
 */
package com.ralvonia.education.http;

public interface HTTP {

    String PRO_URL_RALVONIA = "http://www.vendor.example/";
    String PRO_URL_APK = "http://www.vendor.example/app/apk/";
    String PRO_URL = "http://lessons.example/school/";
    /**
     * PRO_URL_1_4 is the base of every endpoint below except CheckVersion and DownloadAPK, which
     * build on PRO_URL_APK.
     */
    String PRO_URL_1_4 = "http://lessons.example/school/1.4/";
    /**
     * Top-level reply keys. Each request class here reads the SUCCESS boolean first and, when it
     * is false, passes the MESSAGE string on as the error text.
     */
    String MESSAGE = "message";
    String CODE = "code";
    String SUCCESS = "success";
    String TORETURN = "ToReturn";

    /**
     * Header names. The transforms send ROLE on the register and captcha requests, and COOKIE on
     * the user-setting and remove-interest requests.
     */
    interface Header {

        String ROLE = "role";
        String COOKIE = "cookie";
    }

    interface SendCaptcha {

        String STATE = "Captcha";
        /**
         * SendPicCaptcha points at this same address; the two groups differ only in STATE and in
         * the keys they list.
         */
        String URL = PRO_URL_1_4 + "sendCaptcha";

        interface Params {
            String CAPTCHA = "captcha";
            String FLAG = "flag";
            String CODE = "code";
        }

    }

    interface Register {

        String STATE = "Register";
        String URL = PRO_URL_1_4 + "register";

        interface Params {
            String USER_NAME = "username";
            String CONFIRM = "confirm";
            String USER_PWD = "password";
        }

    }

    interface Forgotten {
        String STATE = "Forgotten";
        String URL = PRO_URL_1_4 + "forgotten";

        /**
         * The constant names match Register but the wire keys differ: the user name goes out as
         * "phone" and the confirmation as "code".
         */
        interface Params {
            String USER_NAME = "phone";
            String CONFIRM = "code";
            String USER_PWD = "password";
        }
    }

    interface Login {
        String STATE = "login";
        String URL = PRO_URL_1_4 + "login";

        interface Params {
            String USER_NAME = "username";
            String USER_PWD = "password";
        }

        interface Response {
            String USER_ID = "uid";
            String NICK_NAME = "nickname";
            String PICTURE = "picture";
        }
    }

    interface SearchOrder {
        String STATE = "SearchOrder";
        /**
         * {$} is a placeholder that the transform fills with a URL parameter by position, as
         * RemoveInterestRequest$$$RequestTransform does for index 0. The bare "modify" has no
         * value.
         */
        String URL = PRO_URL_1_4 + "searchOrder?modify&offset={$}";

        interface Params {
            String OFFSET = "offset";
        }

        interface Response {
            String CREATE_TIME = "time";
            String MODIFY_TIME = "modify";
            String ORDER_ID = "ID";
            String USER_ID = "uid";
            String LESSON = "lesson";
            String TOTAL = "total";
            String PAID = "paid";
            String PRICE = "price";
            String READ = "read";

            String VLID = "vlid";
            String METHOD = "method";
        }
    }

    interface GetInterest {
        String STATE = "GetInterest";
        String URL = PRO_URL_1_4 + "getInterest";

        interface Response {
            String TAG = "tag";
            String USER_ID = "uid";
            String USER_NAME = "username";
            String NICK_NAME = "nickname";
            String TEACHE_ID = "tid";
            String TEACHER_NAME = "fullname";
            String PERIOD = "length";
            String FACE = "face";
        }
    }

    interface AddInterest {
        String STATE = "AddInterest";
        String URL = PRO_URL_1_4 + "addInterest?uid={$}";
    }

    interface RemoveInterest {
        String STATE = "RemoveInterest";
        String URL = PRO_URL_1_4 + "removeInterest?uid={$}";

        interface Response {
            String POSITION = "position";
            String SUBSCRIBE = "subscribe";
        }
    }

    interface SearchVoiceLesson {
        String STATE = "SearchVoiceLesson";
        String URL = PRO_URL_1_4 + "searchVoiceLesson";

        interface Params {
            /**
             * The teacher filter is sent under the key "uid", the same key Response uses for the
             * lesson's user id.
             */
            String TEACHER_ID = "uid";
            String PERPAGE = "perpage";
            String GROUP_ID = "gid";
            String OFFSET = "offset";
            String MQ = "mq";
            String LESSON_ID = "lid";
            String MORE = "more";
            String NAME = "name";
            String HOT = "hot";
            String TYPE = "type";
        }

        interface Response {
            String COURSE_NAME = "name";
            String LESSON_ID = "lid";
            String MLID = "mlid";
            String SECOND = "length";
            String EDIT_TIME = "edittime";
            String USER_ID = "uid";
            String DESC = "description";
            String PRICE = "price";
            String THUMB_NAIL = "thumbnail";
        }

    }

    interface ModifyUserSetting {
        String STATE = "UserSetting";
        String URL = PRO_URL_1_4 + "UserSetting";

        interface Params {
            String NICK_NAME = "nickname";
            String PICTURE = "face";
        }

        interface Response {
            String NICK_NAME = "nickname";
            String PICTURE = "face";
        }
    }

    interface GetLessonTree {
        String STATE = "LessonTree";
        String URL = PRO_URL_1_4 + "LessonTree";

        interface Response {
            String LID = "lid";
            String NAME = "name";
            String CHILDREN = "child";
        }
    }

    interface VoiceLesson {
        String STATE = "VoiceLesson";
        /**
         * Here the whole query string is the placeholder, so no key name comes before the
         * substituted value.
         */
        String URL = PRO_URL_1_4 + "VoiceLesson?{$}";

        interface Params {
            String VLID = "vlid";
        }

        interface Response {
            String EDIT_TIME = "edittime";

            String MLID = "mlid";
            String SECOND = "length";

            String LESSON_ID = "lid";
            String PRICE = "price";
            String COURSE_NAME = "name";
            String COURSE_LIST = "CourseList";
            String THUMB_NAIL = "thumbnail";

            /**
             * TEACHER_NAME and COURSE_NAME both map to "name", so which one a value means depends
             * on the JSON object it is read from, not on the key.
             */
            String TEACHER_NAME = "name";
            String DESC = "description";
            String USER_ID = "uid";
            String AUTHOR = "author";
        }
    }

    interface CreateOrder {
        String STATE = "CreateOrder";
        String URL = PRO_URL_1_4 + "createOrder";

        interface Params {
            String VLID = "vlid";
        }

        /**
         * The order fields shared with SearchOrder.Response come with extra keys such as
         * PREPAY_ID, NONCE_STR, TIME_STAMP and SIGN.
         */
        interface Response {
            String APP_ID = "appid";
            String CREATE_TIME = "time";
            String LESSON = "lesson";
            String NONCE_STR = "noncestr";
            String ORDER_ID = "ID";
            String PACKAGE = "package";
            String PAID = "paid";
            String PARTNER_ID = "partnerid";
            String PREPAY_ID = "prepayid";
            String PRICE = "price";
            String SIGN = "sign";
            String TIME_STAMP = "timestamp";
            String TOTAL = "total";
            String USER_ID = "uid";
            String VLID = "vlid";
            String WEIXIN = "weixin";

        }
    }

    interface CheckOrder {
        String STATE = "CheckOrder";
        String URL = PRO_URL_1_4 + "checkOrder";

        interface Params {
            String ORDER_ID = "ID";
        }
    }

    interface VoiceLessonRead {
        String STATE = "VoiceLessonRead";
        String URL = PRO_URL_1_4 + "VoiceLessonRead";

        interface Params {
            /**
             * The mlid goes out under the key "id", not "mlid".
             */
            String MLID = "id";
        }

        interface Response {
            String COURSE = "Course";
        }
    }

    interface SendPicCaptcha {
        String STATE = "SendPicCaptcha";
        String URL = PRO_URL_1_4 + "sendCaptcha";

        interface Response {
            String CODE = "code";
            String DATA = "data";
        }
    }

    /**
     * SendLog and DownloadAPK declare no STATE, unlike the other groups.
     */
    interface SendLog{
        String URL = PRO_URL_1_4 + "log";

        interface Params{
            String INFO = "info";
        }
    }

    interface CheckVersion{
        String STATE = "CheckVersion";
        String URL = PRO_URL_APK + "version";

        interface Response{
            String VERSION = "version";
            String FEATURE_LIST = "featureList";
        }
    }

    interface DownloadAPK{
        String URL = PRO_URL_APK + "download";
    }
}
