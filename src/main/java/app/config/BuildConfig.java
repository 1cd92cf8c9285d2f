package app.config;

/**
 * 版本信息类
 */
public final class BuildConfig {
  /**
   * 渠道(flavor)值
   */
  public static final String flavor = "meizu";
  /**
   * 是否debug版本
   */
  public static final boolean debug = false;
  /**
   * 版本代码
   */
  public static final int versionCode = 47;
  /**
   * 版本名称，形如：1.0.0
   */
  public static final String versionName = "4.0.0";
  /**
   * 包名
   */
  public static final String applicationId = "com.example.client";

  /**
   * Build constants fixed at compile time; this agrees with debug being false.
   */
  public static final String buildType = "release";

  /**
   * Boxed rather than primitive, so reads unbox it.
   */
  public static final Boolean enabled = Boolean.TRUE;
}
