package unnamed;

/**
 * 微博分享配置类
 *
 */
public class WeiboConfig {
    /**
     * 微博开放平台申请的App key
     */
	public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
}
