/*
 * Holds the request paths of a web service as public static String fields on one class, grouped
 * under headings by feature area. Every value is a relative path that starts with "/cywapp/", then
 * "api" or "cyw", then a folder and an operation name; none carries a scheme or host. The only
 * other member is a private constructor, so callers read the fields directly through the class
 * name. The fields are static and not final, so each is one shared value and an assignment
 * anywhere changes what every later read returns. Many fields in different groups hold identical
 * strings.
 */
package com.cyrodor.cyw.msmapp.base.model;

/**
 * Field names come in two spellings: an underscore form NTG_folder_operation and a run-together
 * form NTG plus the operation. Take the folder and operation from the string, not the name or the
 * heading it sits under. For example, NTGAdminFunction and NTGArticleList sit under the upgrade
 * heading but point into the web folder.
 */
public class TGUrl {
    /**
     * 超级管理员接口
     */
    public static String NTGGetInterList = "/cywapp/api/inter/getInterList";  //接口列表

    /**
     * Same string as NTG_inter_addInter further down. The two are separate fields, so a path
     * change has to be made in both to keep them equal.
     */
    public static String NTGAddInter = "/cywapp/api/inter/addInter";  //添加接口

    public static String NTGInterModel = "/cywapp/api/inter/interModel";  //接口信息

    /**
     * Each field from NTGGetInterList to NTGRoleChangeRecord has an equal-valued twin in the inter
     * group near the end of the class, listed in the same order. This one matches
     * NTG_inter_interChangeRecord.
     */
    public static String NTGTnterChangeRecord = "/cywapp/api/inter/interChangeRecord";  //接口变更记录

    public static String NTGGetRoleList = "/cywapp/api/inter/getRoleList";  //角色列表

    public static String NTGAddRole = "/cywapp/api/inter/addRole";  //添加角色

    public static String NTGRoleModel = "/cywapp/api/inter/roleModel";  //角色信息

    public static String NTGRoleChangeRecord = "/cywapp/api/inter/roleChangeRecord";  //角色变更记录

    /**
     * Sits among the inter paths but points into the web folder, and holds the same string as
     * NTG_web_rootButton.
     */
    public static String NTGRootButton = "/cywapp/api/web/rootButton";  //超级管理员按钮
    // *用户维护接口
    public static String NTGuserRoleList = "/cywapp/api/user/userRoleList";  //用户角色列表
    /**
     * The fields from NTGuserRoleList to NTGgetInterfaces match, string for string, the NTG_user_
     * fields under the later user maintenance heading. Those use the /cywapp/api/ base, not the
     * /cywapp/cyw/ base of the first NTG_user_ group.
     */
    public static String NTGgetUserList = "/cywapp/api/user/getUserList";  //用户列表
    public static String NTGgetUserModel = "/cywapp/api/user/getUserModel";  //获取用户信息
    public static String NTGuserChangeRecord = "/cywapp/api/user/userChangeRecord";  //用户变更记录
    public static String NTGsetUserRole = "/cywapp/api/user/setUserRole";  //设置用户角色
    public static String NTGupdateUserInfo = "/cywapp/api/user/updateUserInfo";  //更新用户信息
    /**
     * One path covers both disabling and enabling an account, so the path alone does not tell
     * which state is being set.
     */
    public static String NTGsetUserState = "/cywapp/api/user/setUserState";  //停用和启用账号
    public static String NTGgetInterfaces = "/cywapp/api/user/getInterfaces";  //获取当前登录人接口权限

    /**
     * Equal to NTG_user_webToken, and NTGPwLogin equals NTG_user_login. The rest of this run, down
     * to NTGaddUser, each has an NTG_user_ twin in the back-office account group, so a change
     * there must be repeated here.
     */
    public static String NTGwebToken = "/cywapp/api/user/webToken";  //后台用户登入
    public static String NTGPwLogin = "/cywapp/api/user/login";  //密码登入
    public static String NTGrefreshToken = "/cywapp/api/user/refreshToken";  //用户刷新token
    public static String NTGloginDormitory = "/cywapp/api/user/loginDormitory";  //后台用户登出,清除Token
    public static String NTGappReg = "/cywapp/api/user/appReg";  //app用户注册
    /**
     * NTG_user_appleAuth in the first user group is a different path: it lives under
     * /cywapp/cyw/user/ and ends in appleAuth, not appleLogin, so the two are not interchangeable.
     */
    public static String NTGappleLogin = "/cywapp/api/user/appleLogin";  //app用户登入
    public static String NTGloginOut = "/cywapp/api/user/loginOut";  //app用户登出,清除Token
    public static String NTGaddUser = "/cywapp/api/user/addUser";  //app注册,生成用户信息
    // *版本升级接口
    public static String NTGGetLogList = "/cywapp/api/log/getLogList";  //获取更新日志
    /**
     * The path ends in deleteT and equals NTG_log_deleteT. NTGGetLogList above likewise equals
     * NTG_log_getLogList.
     */
    public static String NTGLogDelete = "/cywapp/api/log/deleteT";  //删除更新日志
    /**
     * Together with NTGArticleList, holds the same string as NTG_web_adminFunction and
     * NTG_web_articleList, even though it is placed under the upgrade heading.
     */
    public static String NTGAdminFunction = "/cywapp/api/web/adminFunction"; //操作日志的功能标度
    public static String NTGArticleList = "/cywapp/api/web/articleList"; //首页文章管理
    /**
     * Equals NTG_version_getModel, which sits between the /cyw/ user group and the file paths,
     * away from the other version fields.
     */
    public static String NTGVersiongetModel = "/cywapp/api/version/getModel"; //版本信息
    /**
     * The four NTG_version_ fields here each equal a run-together field under the later upgrade
     * heading: NTGversionList, NTGversionChangeRecord, NTGqlatestVersion and NTGaddVersion. A path
     * change must be repeated there.
     */
    public static String NTG_version_versionChangeRecord = "/cywapp/api/version/versionChangeRecord"; //版本变更记录
    public static String NTG_version_versionList = "/cywapp/api/version/versionList"; //版本列表
    public static String NTG_version_qlatestVersion = "/cywapp/api/version/qlatestVersion"; //获取最新版本(不传用户id返回所有平台所有渠道最新,否则该用户所在平台,所在渠道最新版本)
    public static String NTG_version_addVersion = "/cywapp/api/version/addVersion"; //添加版本
    public static String NTG_log_getLogList = "/cywapp/api/log/getLogList"; //获取更新日志
    public static String NTG_log_deleteT = "/cywapp/api/log/deleteT"; //删除更新日志
    public static String NTG_web_adminFunction = "/cywapp/api/web/adminFunction"; //管理员首页功能
    public static String NTG_web_articleList = "/cywapp/api/web/articleList"; //首页文章管理
    public static String NTG_web_rootButton = "/cywapp/api/web/rootButton"; //权限按钮
    /**
     * NTGVisitingRecords on the next line holds the identical string with no note of its own, so
     * either name reaches the same path.
     */
    public static String NTG_web_visitingRecords = "/cywapp/api/web/visitingRecords"; //数据表名对应关系作用于访问目录记录接口
    public static String NTGVisitingRecords = "/cywapp/api/web/visitingRecords";
    /**
     * Belongs to the article folder though placed among the web paths, and equals
     * NTG_article_articleChangeRecord.
     */
    public static String NTGarticleChangeRecord = "/cywapp/api/article/articleChangeRecord"; //文章变更记录

    /**
     * In this group, the user paths use the "/cywapp/cyw/" segment instead of "/cywapp/api/". Both
     * segments have a "user" folder, so the NTG_user_ prefix alone does not tell which base a
     * field points at.
     */
    public static String NTG_user_codeAuth = "/cywapp/cyw/user/codeAuth";  //验证码认证登入
    /**
     * No other field in the class holds any of the strings in this group from codeAuth to
     * getUsersBeansRecord. Each field is therefore the only place to change its route.
     */
    public static String NTG_user_weChatAuth = "/cywapp/cyw/user/weChatAuth";  //微信登入认证
    public static String NTG_user_appleAuth = "/cywapp/cyw/user/appleAuth";  //用户苹果认证登入
    public static String NTG_user_noCodeAuth = "/cywapp/cyw/user/noCodeAuth";  //登入
    /**
     * Picture upload, listing and deletion all sit in /cywapp/cyw/user/. The general file upload
     * is a separate path under /cywapp/api/file/, held by NTG_file_upload.
     */
    public static String NTG_user_uploadPhoto = "/cywapp/cyw/user/uploadPhoto";  //上传图片类型接口
    public static String NTG_user_getUserPhoto = "/cywapp/cyw/user/getUserPhoto";  //获取用户所有图片
    public static String NTG_user_deletePhoto = "/cywapp/cyw/user/deletePhoto";  //删除用户图片
    public static String NTG_user_bindingApple = "/cywapp/cyw/user/bindingApple";  //绑定苹果
    public static String NTG_user_bindingWeChat = "/cywapp/cyw/user/bindingWeChat";  //绑定微信
    public static String NTG_user_getHomePageUserList = "/cywapp/cyw/user/getHomePageUserList";  //喜欢(我与谁产生联系)主页用户列表
    public static String NTG_user_getOtherUserInfo = "/cywapp/cyw/user/getOtherUserInfo";  //获取对方的用户信息
    public static String NTG_user_getUserInfo = "/cywapp/cyw/user/getUserInfo";  //个人信息
    public static String NTG_user_getMyReliability = "/cywapp/cyw/user/getMyReliability";  //获取个人可靠性
    public static String NTG_user_getCharmValueInstructions = "/cywapp/cyw/user/getCharmValueInstructions";  //获取魅力值说明
    public static String NTG_user_getCharmRecord = "/cywapp/cyw/user/getCharmRecord";  //魅力值记录列表
    public static String NTG_user_getUsersBeansRecord = "/cywapp/cyw/user/getUsersBeansRecord";  //缘分豆记录
    /**
     * This field returns to the /cywapp/api/ base right after the /cyw/ user run. The base changes
     * from field to field, not block by block, so check the string before assuming a base.
     */
    public static String NTG_version_getModel = "/cywapp/api/version/getModel"; //版本信息
    public static String NTG_leave_getModel = "/cywapp/api/leave/getModel"; //留言信息
    /**
     * NTGFileUpload on the next line holds the same upload path. NTG_file_multimedia and
     * NTG_file_getFileList later share this file folder.
     */
    public static String NTG_file_upload = "/cywapp/api/file/upload"; //文件上传
    public static String NTGFileUpload = "/cywapp/api/file/upload";

    /**
     * Dictionary and parameter paths are split over two folders. dict handles lookup, tree, list,
     * model, add, remove and change record. conf holds only two paths: one reads all parameters at
     * once and NTG_conf_updateConfMap writes them.
     */
    public static String NTG_dict_getDict = "/cywapp/api/dict/getDict"; //字典查询
    public static String NTG_conf_getAllConfMap = "/cywapp/api/conf/getAllConfMap"; //查所有参数
    public static String NTG_dict_getDictTree = "/cywapp/api/dict/getDictTree"; //查字典树
    public static String NTG_dict_getDictList = "/cywapp/api/dict/getDictList";

    public static String NTG_dict_getDictModel = "/cywapp/api/dict/getDictModel";
    public static String NTG_dict_addDict = "/cywapp/api/dict/addDict"; //添加字典
    public static String NTG_dict_remDict = "/cywapp/api/dict/remDict"; //删除字典
    public static String NTG_conf_updateConfMap = "/cywapp/api/conf/updateConfMap"; //更新参数
    public static String NTG_dict_dictChangeRecord = "/cywapp/api/dict/dictChangeRecord";
   /**
    * 分配宿舍接口
    */
    public static String NTGgetSmallCodeList = "/cywapp/api/applet/getSmallCodeList";
    /**
     * Every applet, blacklist, article and family path under this heading equals an
     * underscore-named field in the matching group later on. For example, NTGsetBlacklist equals
     * NTG_blacklist_setBlacklist and NTGgetSmallCodeList equals NTG_applet_getSmallCodeList.
     */
    public static String NTGsetBlacklist = "/cywapp/api/blacklist/setBlacklist";
    public static String NTGgetArticleList = "/cywapp/api/article/getArticleList";
    public static String NTGgetArticleModel = "/cywapp/api/article/getArticleModel";
    public static String NTGblacklistgetList = "/cywapp/api/blacklist/getList";
    public static String NTGblacklistChangeRecord = "/cywapp/api/blacklist/blacklistChangeRecord";
    public static String NTGaddArticle = "/cywapp/api/article/addArticle";
    public static String NTGfamilyBillModel = "/cywapp/api/family/familyBillModel";
    public static String NTGaddDormitoryArticle = "/cywapp/api/article/addDormitoryArticle";
    public static String NTGfamilyBillList = "/cywapp/api/family/familyBillList";
            /**
             * 家园
             * */
    public static String NTGfamilyList = "/cywapp/api/family/familyList";
    /**
     * The family paths here match the NTG_family_ group one for one. That includes the two bill
     * fields above, NTGfamilyBillModel and NTGfamilyBillList, which sit under the dormitory
     * heading instead.
     */
    public static String NTGaddFamilyBill = "/cywapp/api/family/addFamilyBill";
    public static String NTGaddFamily = "/cywapp/api/family/addFamily";
    public static String NTGgetFamilyModel = "/cywapp/api/family/getFamilyModel";
    public static String NTGfamilyBillMeter = "/cywapp/api/family/familyBillMeter";
    public static String NTGdelFamily = "/cywapp/api/family/delFamily";
    public static String NTGremFamilyBill = "/cywapp/api/family/remFamilyBill";
    //请假条
    public static String NTGleaveTurnArticle = "/cywapp/api/leave/leaveTurnArticle";
    /**
     * These leave paths match the NTG_leave_ group, and NTGLeavegetModel below matches
     * NTG_leave_getModel.
     */
    public static String NTGgetLeaveList = "/cywapp/api/leave/getLeaveList";
    public static String NTGdelLeave = "/cywapp/api/leave/delLeave";
    public static String NTGaddLeave = "/cywapp/api/leave/addLeave";
    public static String NTGreadLeave = "/cywapp/api/leave/readLeave";
            /**
             *版本升级
             *
             * */

    public static String NTGversionList = "/cywapp/api/version/versionList";
    public static String NTGversionChangeRecord = "/cywapp/api/version/versionChangeRecord";
    public static String NTGqlatestVersion = "/cywapp/api/version/qlatestVersion";
    public static String NTGaddVersion = "/cywapp/api/version/addVersion";

    public static String NTGLeavegetModel = "/cywapp/api/leave/getModel";



    /**
     * 接口
     */
    public static String NTG_inter_getInterList = "/cywapp/api/inter/getInterList"; //接口列表
    /**
     * Role paths have no folder of their own. Listing, adding, reading and recording changes to
     * roles all go through /cywapp/api/inter/, just like the interface paths.
     */
    public static String NTG_inter_addInter = "/cywapp/api/inter/addInter"; //添加接口
    public static String NTG_inter_interModel = "/cywapp/api/inter/interModel"; //接口信息
    public static String NTG_inter_interChangeRecord = "/cywapp/api/inter/interChangeRecord"; //接口变更记录
    public static String NTG_inter_getRoleList = "/cywapp/api/inter/getRoleList"; //角色列表
    public static String NTG_inter_addRole = "/cywapp/api/inter/addRole"; //添加角色
    public static String NTG_inter_roleModel = "/cywapp/api/inter/roleModel"; //角色信息
    public static String NTG_inter_roleChangeRecord = "/cywapp/api/inter/roleChangeRecord"; //角色变更记录
    /**
     * 文件接口
     */
    public static String NTG_file_multimedia = "/cywapp/api/file/multimedia"; //编辑编辑器上传
    /**
     * Shares the /cywapp/api/file/ folder with the two upload fields and NTG_file_multimedia. It
     * is the only file path here that reads rather than uploads.
     */
    public static String NTG_file_getFileList = "/cywapp/api/file/getFileList"; //获取文件列表
    /**
     * 用户维护接口
     */
    public static String NTG_user_getUserList = "/cywapp/api/user/getUserList"; //用户列表
    public static String NTG_user_getUserModel = "/cywapp/api/user/getUserModel"; //获取用户信息
    public static String NTG_user_userChangeRecord = "/cywapp/api/user/userChangeRecord"; //用户变更记录
    public static String NTG_user_setUserRole = "/cywapp/api/user/setUserRole"; //设置用户角色
    public static String NTG_user_userRoleList = "/cywapp/api/user/userRoleList"; //用户角色列表
    public static String NTG_user_updateUserInfo = "/cywapp/api/user/updateUserInfo"; //更新用户信息
    public static String NTG_user_setUserState = "/cywapp/api/user/setUserState"; //停用和启用账号
    public static String NTG_user_getInterfaces = "/cywapp/api/user/getInterfaces"; //获取当前登录人接口权限
    /**
     * 后台个人账号接口
     */
    public static String NTG_user_webToken = "/cywapp/api/user/webToken"; //用户登入
    public static String NTG_user_refreshToken = "/cywapp/api/user/refreshToken"; //用户刷新token
    public static String NTG_user_loginDormitory = "/cywapp/api/user/loginDormitory"; //后台用户登出,清除Token
    public static String NTG_user_addUser = "/cywapp/api/user/addUser"; //app注册,生成用户信息
    public static String NTG_user_appReg = "/cywapp/api/user/appReg"; //app用户注册
    public static String NTG_user_appleLogin = "/cywapp/api/user/appleLogin"; //app用户登入
    public static String NTG_user_login = "/cywapp/api/user/login";
    public static String NTG_user_loginOut = "/cywapp/api/user/loginOut"; //app用户登出,清除Token
    /**
     * Only two fields in this back-office group have no twin elsewhere in the class: this
     * mini-program login and the WeChat unbinding on the next line.
     */
    public static String NTG_user_weChatSmallLogin = "/cywapp/api/user/weChatSmallLogin"; //微信小程序登入返回Token
    /**
     * The matching bind path, NTG_user_bindingWeChat, lives under /cywapp/cyw/user/, while this
     * unbinding path lives under /cywapp/api/user/. The pair does not share a base.
     */
    public static String NTG_user_unbundlingWeChat = "/cywapp/api/user/unbundlingWeChat"; //解绑微信
    /**
     * 文章
     */
    public static String NTG_article_getArticleList = "/cywapp/api/article/getArticleList"; //文章列表
    public static String NTG_article_getArticleModel = "/cywapp/api/article/getArticleModel"; //文章信息
    public static String NTG_article_articleChangeRecord = "/cywapp/api/article/articleChangeRecord"; //文章变更记录
    public static String NTG_article_addArticle = "/cywapp/api/article/addArticle"; //添加文章
    public static String NTG_article_addDormitoryArticle = "/cywapp/api/article/addDormitoryArticle"; //后台添加文章
    /**
     * 黑名单
     */
    public static String NTG_blacklist_setBlacklist = "/cywapp/api/blacklist/setBlacklist"; //加入或移除黑名单
    public static String NTG_blacklist_getList = "/cywapp/api/blacklist/getList"; //获取黑名单用户列表
    public static String NTG_blacklist_blacklistChangeRecord = "/cywapp/api/blacklist/blacklistChangeRecord"; //用户变更记录

    /**
     * 留言
     */
    public static String NTG_leave_addLeave = "/cywapp/api/leave/addLeave";
    public static String NTG_leave_delLeave = "/cywapp/api/leave/delLeave";
    public static String NTG_leave_getLeaveList = "/cywapp/api/leave/getLeaveList";
    public static String NTG_leave_leaveTurnArticle = "/cywapp/api/leave/leaveTurnArticle";
    public static String NTG_leave_readLeave = "/cywapp/api/leave/readLeave";

    /**
     * 文档
     */
    public static String NTG_doc_addDoc = "/cywapp/api/doc/addDoc";
    /**
     * No other field holds any of the seven doc paths, so each is the only field for its route.
     * Besides list and model reads, the folder offers tree and window-list reads.
     */
    public static String NTG_doc_delDoc = "/cywapp/api/doc/delDoc";
    public static String NTG_doc_docChangeRecord = "/cywapp/api/doc/docChangeRecord";
    public static String NTG_doc_getDocList = "/cywapp/api/doc/getDocList";
    public static String NTG_doc_getDocModel = "/cywapp/api/doc/getDocModel";
    public static String NTG_doc_getDocTree = "/cywapp/api/doc/getDocTree";
    public static String NTG_doc_getDocWindowList = "/cywapp/api/doc/getDocWindowList";

    /**
     * 家园接口
     * 缴费账单
     */
    public static String NTG_family_addFamilyBill = "/cywapp/api/family/addFamilyBill";  //新增缴费账单
    public static String NTG_family_delFamily = "/cywapp/api/family/delFamily";  //删除家庭
    public static String NTG_family_addFamily = "/cywapp/api/family/addFamily";  //新增家庭信息
    public static String NTG_family_familyList = "/cywapp/api/family/familyList";  //家庭列表
    public static String NTG_family_getFamilyModel = "/cywapp/api/family/getFamilyModel";  //获取家庭信息
    public static String NTG_family_remFamilyBill = "/cywapp/api/family/remFamilyBill";  //删除账单表
    /**
     * Its run-together twin NTGfamilyBillModel sits under the dormitory heading rather than the
     * family heading. Searching by heading finds only one of the two.
     */
    public static String NTG_family_familyBillModel = "/cywapp/api/family/familyBillModel";  //家庭缴费账单信息
    public static String NTG_family_familyBillList = "/cywapp/api/family/familyBillList";  //家庭缴费账单列表
    public static String NTG_family_familyBillMeter = "/cywapp/api/family/familyBillMeter";  //家庭缴费账单表底数录入

    /**
     * Has no run-together twin. Among the applet paths, only getSmallCodeList is repeated
     * elsewhere, in NTGgetSmallCodeList.
     */
    public static String NTG_applet_getPageSmallList = "/cywapp/api/applet/getPageSmallList";  //页面小程序列表
    /**
     * 维护小程序页面与小程序码关联表;按创建时间倒序
     */
    public static String NTG_applet_addPagrSmall = "/cywapp/api/applet/addPagrSmall";
    /**
     * 维护小程序页面与小程序码关联表
     */
    public static String NTG_applet_delPagrSmall = "/cywapp/api/applet/delPagrSmall";
    /**
     * 维护模块
     */
    public static String NTG_applet_addModule = "/cywapp/api/applet/addModule";
    /**
     * 删除模块
     */
    public static String NTG_applet_delModule = "/cywapp/api/applet/delModule";
    /**
     * 获取模块列表
     */
    public static String NTG_applet_getModuleList = "/cywapp/api/applet/getModuleList";
    /**
     * 获取模块页面关联信息
     */
    public static String NTG_applet_getModuleModel = "/cywapp/api/applet/getModuleModel";
    /**
     * 维护小程序码(页面)
     */
    public static String NTG_applet_addSmall = "/cywapp/api/applet/addSmall";
    /**
     * 删除小程页面信息
     */
    public static String NTG_applet_delSmall = "/cywapp/api/applet/delSmall";
    /**
     * Applet paths follow an add, delete, read pattern for three things: small pages (addSmall,
     * delSmall, this read), modules and page-small links. Each of the three has its own
     * change-record path at the end of the group.
     */
    public static String NTG_applet_getSmallModel = "/cywapp/api/applet/getSmallModel";  //获取小程页面信息
    /**
     * 获取指定的小程序码(页面)
     */
    public static String NTG_applet_getPageSmallModel = "/cywapp/api/applet/getPageSmallModel";
    /**
     * 获取所有的小程序码(页面)
     */
    public static String NTG_applet_getSmallCodeList = "/cywapp/api/applet/getSmallCodeList";
    /**
     * 获取小程序码或二维码
     */
    public static String NTG_applet_smallImage = "/cywapp/api/applet/smallImage";
    /**
     * 上传小程序码
     */
    public static String NTG_applet_smallUpload = "/cywapp/api/applet/smallUpload";
    /**
     * 变更记录 参数 表名,标外键ID
     */
    public static String NTG_applet_smallChangeRecord = "/cywapp/api/applet/smallChangeRecord";
    /**
     * 变更记录 参数 表名,标外键ID
     */
    public static String NTG_applet_moduleChangeRecord = "/cywapp/api/applet/moduleChangeRecord";
    /**
     * 变更记录 参数 表名,标外键ID
     */
    public static String NTG_applet_pagrSmallChangeRecord = "/cywapp/api/applet/pagrSmallChangeRecord";


    /**
     * 缘分接口
     */
    /**
     * 新增缘分
     */
    public static String NTG_fate_addFate = "/cywapp/cyw/fate/addFate";
    /**
     * 发表定投
     */
    public static String NTG_fate_addMoodHelp = "/cywapp/cyw/fate/addMoodHelp";
    /**
     * 后台删除缘分
     */
    public static String NTG_fate_adminDeleteFate = "/cywapp/cyw/fate/adminDeleteFate";
    /**
     * 后台获取缘分列表
     */
    public static String NTG_fate_adminGetFateList = "/cywapp/cyw/fate/adminGetFateList";
    /**
     * 缘分评论
     */
    public static String NTG_fate_commentFate = "/cywapp/cyw/fate/commentFate";
    /**
     * 删除缘分
     */
    public static String NTG_fate_deleteFate = "/cywapp/cyw/fate/deleteFate";
    /**
     * 删除回复评论
     */
    public static String NTG_fate_deleteReplyComment = "/cywapp/cyw/fate/deleteReplyComment";
    /**
     * 获取回复评论列表
     */
    public static String NTG_fate_getReplyCommentList = "/cywapp/cyw/fate/getReplyCommentList";
    /**
     * 获取定投投稿列表
     */
    public static String NTG_fate_getJoinMoodHelpList = "/cywapp/cyw/fate/getJoinMoodHelpList";
    /**
     * 获取缘分列表
     */
    public static String NTG_fate_getFateList = "/cywapp/cyw/fate/getFateList";
    /**
     * 获取缘分信息
     */
    public static String NTG_fate_getFateModel = "/cywapp/cyw/fate/getFateModel";
    /**
     * 获取用户关注的人的缘分列表
     */
    public static String NTG_fate_getFocusUserFateList = "/cywapp/cyw/fate/getFocusUserFateList";
    /**
     * 点赞列表
     */
    public static String NTG_fate_getLikeList = "/cywapp/cyw/fate/getLikeList";
    /**
     * 我的定投
     */
    public static String NTG_fate_getMeMoodHelpList = "/cywapp/cyw/fate/getMeMoodHelpList";
    /**
     * 我的动态投稿
     */
    public static String NTG_fate_getMeFateList = "/cywapp/cyw/fate/getMeFateList";
    /**
     * 定投列表
     */
    public static String NTG_fate_getMoodHelpList = "/cywapp/cyw/fate/getMoodHelpList";
    /**
     * 获取用户缘分列表
     */
    public static String NTG_fate_getUserFateList = "/cywapp/cyw/fate/getUserFateList";
    /**
     * 缘分点赞
     */
    public static String NTG_fate_likeFate = "/cywapp/cyw/fate/likeFate";
    /**
     * 回复缘分评论
     */
    public static String NTG_fate_replyFateComment = "/cywapp/cyw/fate/replyFateComment";

    /**
     * 消息记录
     */
    /**
     * 验证码验证
     */
    public static String NTG_message_checkCode = "/cywapp/cyw/message/checkCode";
    /**
     * 获取系统消息列表
     */
    public static String NTG_message_getSystemMessageList = "/cywapp/cyw/message/getSystemMessageList";
    /**
     * 获取系统消息信息
     */
    public static String NTG_message_getSystemMessageModel = "/cywapp/cyw/message/getSystemMessageModel";
    /**
     * 获取系统消息
     */
    public static String NTG_message_getSystemMsgList = "/cywapp/cyw/message/getSystemMsgList";
    /**
     * 新增系统消息
     */
    public static String NTG_message_addSystemMessage = "/cywapp/cyw/message/addSystemMessage";
    /**
     * 删除系统消息
     */
    public static String NTG_message_deleteSystemMessage = "/cywapp/cyw/message/deleteSystemMessage";
    /**
     * 消息变更记录
     */
    public static String NTG_message_msgChangeRecord = "/cywapp/cyw/message/msgChangeRecord";
    /**
     * 发送验证码
     */
    public static String NTG_message_sendCode = "/cywapp/cyw/message/sendCode";
    /**
     * 换绑手机
     */
    public static String NTG_message_onReplacePhone = "/cywapp/cyw/message/onReplacePhone";
    /**
     * 换绑手机验证码
     */
    public static String NTG_message_onReplacePhoneCode = "/cywapp/cyw/message/onReplacePhoneCode";
    /**
     * 获取消息未读数量
     */
    public static String NTG_message_getMsgUnreadNumber = "/cywapp/cyw/message/getMsgUnreadNumber";

    /**
     * Has no doc comment. It shares /cywapp/cyw/message/ with the verification-code,
     * phone-rebinding and system-message paths above, so code checks and messages are one server
     * folder.
     */
    public static String NTG_message_readMessage = "/cywapp/cyw/message/readMessage";


    /**
     * 签到接口
     */
    public static String NTG_signin_signin = "/cywapp/cyw/signin/signin";
    /**
     * The signin folder has only two paths, signin and weeksedSigninNum, and neither string
     * appears anywhere else in the class.
     */
    public static String NTG_signin_weeksedSigninNum = "/cywapp/cyw/signin/weeksedSigninNum";

    /**
     * 新增漂流瓶
     */
    public static String NTG_bottle_sendBottle = "/cywapp/cyw/bottle/sendBottle";
    /**
     * 阅读漂流瓶
     */
    public static String NTG_bottle_readBottle = "/cywapp/cyw/bottle/readBottle";
    /**
     * 查看我发送的瓶子
     */
    public static String NTG_bottle_meSendBottle = "/cywapp/cyw/bottle/meSendBottle";
    /**
     * 查看我接收的瓶子
     */
    public static String NTG_bottle_meReceiveBottle = "/cywapp/cyw/bottle/meReceiveBottle";

    /**
     * 新增设备
     */
    public static String NTG_equipment_addEquipment = "/cywapp/cyw/equipment/addEquipment";


    /**
     * vip 接口
     */
    /**
     * 新增VIP族增
     */
    public static String NTG_vip_addVip = "/cywapp/cyw/vip/addVip";
    /**
     * 删除VIP族
     */
    public static String NTG_vip_delVip = "/cywapp/cyw/vip/delVip";
    /**
     * 获取VIP获赠虚拟物品
     */
    public static String NTG_vip_getVIPVirtualGifts = "/cywapp/cyw/vip/getVIPVirtualGifts";
    /**
     * 获取VIP族信息
     */
    public static String NTG_vip_getVipModel = "/cywapp/cyw/vip/getVipModel";
    /**
     * VIP族变更记录
     */
    public static String NTG_vip_vipChangeRecord = "/cywapp/cyw/vip/vipChangeRecord";
    /**
     * VIP族列表
     */
    public static String NTG_vip_vipList = "/cywapp/cyw/vip/vipList";
    /**
     * VIP族员列表
     */
    public static String NTG_vip_vipManagerList = "/cywapp/cyw/vip/vipManagerList";
    /**
     * 维护VIP赠与的虚拟商品(按次数)
     */
    public static String NTG_vip_setVIPVirtualGifts = "/cywapp/cyw/vip/setVIPVirtualGifts";


    /**
     * 爱心接口
     */
    public static String NTG_love_contactList = "/cywapp/cyw/love/contactList";  //谁联系过我列表
    /**
     * The love folder holds four relations (contact, focus, like and look), each as a triple: an
     * action path ending in User and two list paths ending in List and MeList. That makes twelve
     * fields, none repeated elsewhere.
     */
    public static String NTG_love_contactMeList = "/cywapp/cyw/love/contactMeList";  //我联系谁列表
    public static String NTG_love_contactUser = "/cywapp/cyw/love/contactUser";  //联系
    public static String NTG_love_focusList = "/cywapp/cyw/love/focusList";  //关注(谁关注过我)列表
    public static String NTG_love_focusMeList = "/cywapp/cyw/love/focusMeList";  //我关注谁列表
    public static String NTG_love_focusUser = "/cywapp/cyw/love/focusUser";  //关注
    public static String NTG_love_likeList = "/cywapp/cyw/love/likeList";  //(谁觉的我)喜欢我列表
    public static String NTG_love_likeMeList = "/cywapp/cyw/love/likeMeList";  //(我觉的谁)喜欢我列表
    public static String NTG_love_likeUser = "/cywapp/cyw/love/likeUser";  //喜欢
    public static String NTG_love_lookList = "/cywapp/cyw/love/lookList";  //(谁浏览过我)查看我列表
    public static String NTG_love_lookMeList = "/cywapp/cyw/love/lookMeList";  //(我浏览过谁)查看我列表
    public static String NTG_love_lookUser = "/cywapp/cyw/love/lookUser";  //查看

    /**
     * The cert folder covers two kinds, disability and identity, with four paths each: submit
     * (auth), review (audit), a list of certified records, and a read of the submitted record.
     * That makes eight paths in all.
     */
    public static String NTG_cert_authDisability = "/cywapp/cyw/cert/authDisability";  //提交身份残障认证
    public static String NTG_cert_authIdentity = "/cywapp/cyw/cert/authIdentity";  //提交身份证明认证
    public static String NTG_cert_auditDisability = "/cywapp/cyw/cert/auditDisability";  //审核残障认证
    public static String NTG_cert_auditIdentity = "/cywapp/cyw/cert/auditIdentity";  //审核身份证明认证
    public static String NTG_cert_getAuthDisabilityList = "/cywapp/cyw/cert/getAuthDisabilityList";  //获取用户已认证残障数据列表
    public static String NTG_cert_getAuthIdentityList = "/cywapp/cyw/cert/getAuthIdentityList";  //获取用户已认证身份数据列表
    public static String NTG_cert_getAuthDisability = "/cywapp/cyw/cert/getAuthDisability";  //获取用户已提交的残障认证数据
    public static String NTG_cert_getAuthIdentity = "/cywapp/cyw/cert/getAuthIdentity";  //获取用户已提交的身份证明认证数据


    /**
     * 礼物
     */
    public static String NTG_gift_addGift = "/cywapp/cyw/gift/addGift"; // 赠与礼物
    /**
     * Gift paths form three families (gifts, gift types and VIP gifts), each with add, delete,
     * list, model and change-record paths. User-side reads such as getMeGift, getMyGift and
     * getGiftGivingCount sit beside them.
     */
    public static String NTG_gift_addGiftType = "/cywapp/cyw/gift/addGiftType"; // 添加 礼物分类
    public static String NTG_gift_addVipGift = "/cywapp/cyw/gift/addVipGift"; // 增加 VIP 赠与的礼物
    public static String NTG_gift_deleteGift = "/cywapp/cyw/gift/deleteGift"; // 删除 礼物
    public static String NTG_gift_deleteGiftType = "/cywapp/cyw/gift/deleteGiftType"; //  删除 礼物分类
    public static String NTG_gift_deleteVipGift = "/cywapp/cyw/gift/deleteVipGift"; //  删除 VIP 赠与的礼物
    public static String NTG_gift_getGiftGivingCount = "/cywapp/cyw/gift/getGiftGivingCount"; //  获取 当前用户每种礼物的赠送数量
    public static String NTG_gift_getGiftList = "/cywapp/cyw/gift/getGiftList"; //  获取 礼物列表
    public static String NTG_gift_getGiftModel = "/cywapp/cyw/gift/getGiftModel"; //  获取 礼物信息
    public static String NTG_gift_getGiftTypeList = "/cywapp/cyw/gift/getGiftTypeList"; //  获取 礼物分类列表
    public static String NTG_gift_getGiftTypeModel = "/cywapp/cyw/gift/getGiftTypeModel"; //  获取 礼物分类信息
    public static String NTG_gift_getMeGift = "/cywapp/cyw/gift/getMeGift"; //  获取 谁赠与我的礼物
    public static String NTG_gift_getMyGift = "/cywapp/cyw/gift/getMyGift"; //  获取 我赠与的礼物
    /**
     * Shares the last segment getUserFateList with NTG_fate_getUserFateList but lives in the gift
     * folder. The two strings differ and are not interchangeable.
     */
    public static String NTG_gift_getUserFateList = "/cywapp/cyw/gift/getUserFateList"; //  获取 用户缘分列表,包含赠与和获赠的礼物
    public static String NTG_gift_getUserGift = "/cywapp/cyw/gift/getUserGift"; //  获取 用户赠与或获赠的礼物
    public static String NTG_gift_getUserGiftList = "/cywapp/cyw/gift/getUserGiftList"; //  获取 获取用户收礼物,退礼物或获赠虚拟物品列表
    public static String NTG_gift_getVipGiftList = "/cywapp/cyw/gift/getVipGiftList"; //  获取 获取VIP所有礼物
    public static String NTG_gift_getVipGiftModel = "/cywapp/cyw/gift/getVipGiftModel"; //  获取 获取VIP信息
    public static String NTG_gift_giftChangeRecord = "/cywapp/cyw/gift/giftChangeRecord"; //  礼物变更记录
    public static String NTG_gift_giftTypeChangeRecord = "/cywapp/cyw/gift/giftTypeChangeRecord"; //   礼物分类变更记录
    public static String NTG_gift_vipGiftChangeRecord = "/cywapp/cyw/gift/vipGiftChangeRecord"; //   VIP获赠礼物变更记录

    /**
     * 漂流瓶第一次回复接口
     */
    public static String NTG_messageFirst_addMessageFirst = "/cywapp/cyw/messageFirst/addMessageFirst";  //新增漂流瓶回复
    public static String NTG_messageFirst_addMessageReply = "/cywapp/cyw/messageFirst/addMessageReply";  //继续回复漂流瓶数据

    /**
     * 订单
     */
    public static String NTG_order_payWeChatTest = "/cywapp/cyw/order/payWeChatTest";         //微信支付(测试用)
    /**
     * The VIP and gift order kinds each have a create path and a pay path in this folder. Two
     * payment paths marked for testing sit beside them.
     */
    public static String NTG_order_getUserVipOrders = "/cywapp/cyw/order/getUserVipOrders";         //获取VIP订单列表
    public static String NTG_order_createVipOrder = "/cywapp/cyw/order/createVipOrder";         //创建VIP订单
    public static String NTG_order_payVIPOrderr = "/cywapp/cyw/order/payVIPOrder";         //支付VIP订单
    public static String NTG_order_createGiftOrder  = "/cywapp/cyw/order/createGiftOrder";         //创建礼物订单
    public static String NTG_order_payGiftOrder  = "/cywapp/cyw/order/payGiftOrder";         //支付礼物订单
    public static String NTG_order_payAlipayTest  = "/cywapp/cyw/order/payAlipayTest";         //阿里支付(测试用)

    /**
     * 意见反馈与举报
     */
    public static String NTG_feedback_addFeedback = "/cywapp/cyw/feedback/addFeedback";  //提交意见反馈
    /**
     * Feedback and reports share one folder. Two paths submit and list a user's feedback, and two
     * submit reports, one against a user and one against content by module.
     */
    public static String NTG_feedback_getUserFeedbackList = "/cywapp/cyw/feedback/getUserFeedbackList";  //我的反馈列表
    public static String NTG_feedback_addReport = "/cywapp/cyw/feedback/addReport";  //举报用户
    public static String NTG_feedback_addReportModule = "/cywapp/cyw/feedback/addReportModule";  //举报内容(按模块)

    /**
     * This is the only constructor, and it is private, so code outside the class cannot create an
     * instance. Every field is static and is read through the class name, as in
     * TGUrl.NTG_user_getUserInfo.
     */
    private TGUrl() {}
}
