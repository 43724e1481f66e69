/*
 * Shared constants: the database name, server base URLs, request and result codes, media URL
 * templates, payment-state codes and the keys used with StateRecord.
 */
package com.ralvonia.education.environment;

public interface Constant {

    String DB_NAME = "RalvoNiaEdu";
    String HOST = "http://school.example";
    String HOST2 = "http://www.edu-app.example";

    String WX_APP_ID = "YOUR_WX_APP_ID";

    int REQ_CODE = 1000;
    int LOGIN_RES_CODE1 = 1001;
    int SETTING_RES_CODE1 = 1002;
    int DETAIL_RES_CODE1 = 1003;
    int PLAY_RES_CODE1 = 1004;
    int COURSE_RES_CODE1 = 1005;

    long PLAY_BUFFER_SIZE = 0x80000L;

    String PLAYER_PREVIEW_FILE = "previewFile.jpg";

    /**
     * Media URL templates built on HOST, each containing a "{$}" marker inside the path.
     */
    String URL_MEDIA_REGULAR = HOST + "/plugins/nodebb-plugin-school/mirror/{$}/show.mp4";
    String URL_MEDIA_TRIAL = HOST + "/plugins/nodebb-plugin-school/mirror/{$}/mini.mp4";
    String URL_MEDIA = HOST + "/plugins/nodebb-plugin-school/mirror/{$}/";

    /**
     * Values matched by User.updateCourse(s): 1 and 2 keep a course, 3 removes it.
     */
    int PAID_BUY = 1;
    int PAID_REFUND_IN = 2;
    int PAID_REFUND = 3;

    String STATE_PIC_UPDATE = "GS_0";
    String STATE_NICKNAME_UPDATE = "GS_1";
    String STATE_BUY = "GS_2";
    /**
     * Key under which User publishes the size of its course map.
     */
    String STATE_COURSE_NUM = "GS_3";
    String STATE_NETWORK = "S_0";
    long USER_PIC_SIZE = 1024 * 1024;
}
