/*
 * Singleton that loads SDK settings through CommConfManager: zsdk_config.xml, a debug config and a
 * splash image. getConfig parses the XML with external entities turned off. parseConfig then fills
 * a new config object by reflection: each field declared by the class or its direct superclass
 * takes the text of elements with the same tag name. Two tag names turn on ZLog debug flags
 * instead of filling a field, and both flags are reset before every parse. The version and
 * orientation getters use the cached BaseConfig, fall back to a fresh read through SDKBridge, and
 * then use defaults.
 */
package com.garmevex.sdklib.common.download;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.garmevex.sdklib.comm.CommConfManager;
import com.garmevex.sdklib.comm.bean.DebugInfo;
import com.garmevex.sdklib.common.Global;
import com.garmevex.sdklib.common.api.ApiConfig;
import com.garmevex.sdklib.common.bean.BaseConfig;
import com.garmevex.sdklib.common.bean.SplashConfig;
import com.garmevex.sdklib.open.SDKBridge;
import com.garmevex.sdklib.utils.StringUtils;
import com.garmevex.sdklib.utils.ZLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConfigHelper {
    private final String tag = ConfigHelper.class.getSimpleName();
    /**
     * Cached BaseConfig, assigned only through setBaseConfig. getConfig returns it for BaseConfig
     * requests while it is non-null.
     */
    private BaseConfig baseConfig;

    private static class InstanceHolder {
        private static final ConfigHelper instance = new ConfigHelper();
    }

    private ConfigHelper() {
    }

    public static ConfigHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns null when rootElement or clazz is null, when the class cannot be instantiated, or
     * when clazz declares no fields of its own. Superclass fields are filled before the class's
     * own fields. Only the direct superclass is read, not further ancestors.
     */
    private <T extends BaseConfig> T parseConfig(Element rootElement, Class<T> clazz) {
        if (rootElement == null) {
            return null;
        }
        Log.e(tag, "parseConfig-element not null");

        //默认关掉所有debug
        ZLog.DBG_F = false;
        ZLog.DBG_F_REQ = false;

        // By this point the debug flags are already cleared, even when clazz turns out to be null.
        // Calling this after loadDebugConfig therefore undoes the DBG_F set there.
        if (clazz == null) {
            return null;
        }
        T obj = null;

        try {
            // Needs an accessible no-argument constructor. On failure obj stays null and is
            // returned as null.
            obj = clazz.newInstance();
            Class<?> superclass = clazz.getSuperclass();
            if (superclass != null) {
                Log.e(tag, "parseConfig-superclass not null");
                Field[] superclassFields = superclass.getDeclaredFields();
                if (superclassFields != null && superclassFields.length > 0) {
                    Log.e(tag, "parseConfig-superclassFields not null");
                    setFieldValues(obj, rootElement, superclassFields);
                }
            }
            Field[] declaredFields = clazz.getDeclaredFields();
            // This returns null even when superclass fields were filled above.
            if (declaredFields == null || declaredFields.length == 0) {
                return null;
            }
            Log.e(tag, "parseConfig-allFields not null");
            setFieldValues(obj, rootElement, declaredFields);

        } catch (InstantiationException e) {
            e.printStackTrace();
            Log.e(tag, "parseConfig-exception:" + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e(tag, "parseConfig-exception:" + e.getMessage());
        }
        return obj;
    }

    /**
     * getElementsByTagName searches every descendant, not only direct children. Each matched field
     * receives the element text unchanged, so the field must accept a String. When a tag appears
     * more than once, each match is assigned in document order and the last one wins: two
     * zsdk_v_code elements holding 3 and then 5 leave "5".
     */
    private void setFieldValues(Object obj, Element rootElement, Field[] declaredFields) {
        for (Field field : declaredFields) {
            if (field != null) {
                Log.e(tag, "setValueToObj-field not null");
                String fieldName = field.getName();
                if (StringUtils.isEmpty(fieldName)) {
                    continue;
                }
                Log.e(tag, "setValueToObj-fieldName not null");
                NodeList nodeList = rootElement.getElementsByTagName(fieldName);
                if (nodeList == null || nodeList.getLength() <= 0) {
                    continue;
                }
                ZLog.e(tag, "setValueToObj-parse xml length:" + nodeList.getLength());
                for (int nodeIndex = 0; nodeIndex < nodeList.getLength(); nodeIndex++) {
                    Node node = nodeList.item(nodeIndex);
                    if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
                        String value = node.getTextContent();
                        ZLog.e(tag, "setValueToObj-config xml node:-" + node.getNodeName() + "==" + value);

                        // For the two debug names, the element's presence alone turns the flag on.
                        // Even a value of 0 enables it, and no field is assigned.
                        switch (fieldName) {
                            case "zsdk_dbg_f_e":
                                ZLog.DBG_F = true;
                                break;
                            case "zsdk_dbg_f_e_r":
                                ZLog.DBG_F_REQ = true;
                                break;
                            default:
                                field.setAccessible(true);
                                try {
                                    field.set(obj, value);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                    Log.e(tag, "setValueToObj-exception:" + e.getMessage());
                                }
                                ZLog.e(tag, "setValueToObj-set field name :" + fieldName);
                                break;
                        }
                    }

                }

            }
        }
    }

    /**
     * A null clazz means BaseConfig. The cache is used only for exactly BaseConfig, so subclasses
     * are reparsed on every call, and the parsed result is not stored here. Returns null when the
     * file is missing or parsing fails. The stream is closed in finally on every path once it is
     * opened.
     */
    public <T extends BaseConfig> T getConfig(Context context, Class<T> clazz) {
        Log.e(tag, "getConfig-from");
        if (clazz == null) {
            clazz = (Class<T>) BaseConfig.class;
        }
        if (clazz == BaseConfig.class && getBaseConfig() != null) {
            Log.e(tag, "get base config already");
            return (T) getBaseConfig();
        }
        InputStream is = CommConfManager.get().openFile(context, "zsdk_config.xml");
        if (is != null) {
            Log.e(tag, "getConfig-is not null");
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // 不解析外部实体
                try {
                    // These are SAX feature URIs. A parser that rejects them falls through to the
                    // catch below and keeps its defaults.
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                    // 解析器不支持该特性时沿用默认设置
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(is);
                if (doc != null) {
                    Log.e(tag, "getConfig-document not null");
                    Element rootElement = doc.getDocumentElement();
                    return parseConfig(rootElement, clazz);
                }
            } catch (IOException | ParserConfigurationException | SAXException e) {
                e.printStackTrace();
                Log.e(tag, "getConfig-exception:" + e.getMessage());
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Overrides the app id only when the debug config holds a non-empty one. DBG_F is set to
     * exactly whether logDebug equals 1. Request debugging needs both reqDebug equal to 1 and a
     * non-empty URL; it then enables DBG_F_REQ and swaps ApiConfig.baseUrl. Otherwise DBG_F_REQ is
     * left unchanged. Does nothing when no debug config is found.
     */
    public void loadDebugConfig(Context context) {
        DebugInfo info = CommConfManager.get().getDebugConfig(context);
        if (info != null) {
            Log.e(tag, "getDebugConfig-" + info.toString());
            if (!StringUtils.isEmpty(info.getAppid())) {
                //替换appid
                Global.setAppId(info.getAppid());
            }
            ZLog.DBG_F = info.getLogDebug() == 1;

            if (info.getReqDebug() == 1 && !StringUtils.isEmpty(info.getReqDebugUrl())) {
                ZLog.DBG_F_REQ = true;
                ApiConfig.baseUrl = info.getReqDebugUrl();
            }
        }
    }


    /**
     * Scans the listed file names and uses only the first one containing "zsdk_splash_image.".
     * Returns null when there is no listing or no match.
     */
    public SplashConfig getSplashConfig(Context context) {
        String[] assets = CommConfManager.get().listFile(context, "");
        if (assets == null) {
            return null;
        }
        Log.e(tag, "ZConfigHelper-getSplashConfig()-assets root file size:" + assets.length);
        SplashConfig config = null;
        for (String file : assets) {

            if (!StringUtils.isEmpty(file) && file.contains("zsdk_splash_image.")) {
                config = new SplashConfig();
                // The image type is the text between the first and last dots. For
                // "zsdk_splash_image.2.png" the first dot is at 17 and the last at 19, so
                // substring(18, 19) gives 2. The name must therefore hold an integer between two
                // dots.
                config.setImageType(Integer.parseInt(file.substring(file.indexOf(".") + 1, file.lastIndexOf("."))));
                Log.e(tag, "ZConfigHelper-getSplashConfig()-exists:" + file);
                InputStream is = CommConfManager.get().openFile(context, file);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 halves each dimension, so a 1080x1920 image decodes to
                // 540x960. If decoding fails the bitmap is null, and it is stored as is.
                options.inSampleSize = 2;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bmp = BitmapFactory.decodeStream(is, null, options);
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                config.setBitmap(bmp);
                break;
            }
        }
        return config;
    }


    //=========================辅助方法=============================
    public BaseConfig getBaseConfig() {
        return baseConfig;
    }

    public void setBaseConfig(BaseConfig baseConfig) {
        this.baseConfig = baseConfig;
    }

    /**
     * A source value of "1" returns 1 and "2" returns 0. An empty value, any other value, or no
     * config at all gives -1.
     */
    public int getOrientationFlag(Context context) {
        BaseConfig config = baseConfig;
        if (config == null) {
            config = SDKBridge.get().readConfig(context, BaseConfig.class);
        }
        if (config != null) {
            String orientationStr = config.getZsdk_01_s_o();
            if (!StringUtils.isEmpty(orientationStr)) {
                if ("1".equals(orientationStr)) {
                    return 1;
                } else if ("2".equals(orientationStr)) {
                    return 0;
                }
            }
        }
        return -1;
    }


    //ZSDK获取versionCode
    public int getVerCode(Context context) {
        if (Global.getVerCode() <= 0) {
            //global 未设置
            ZLog.e(tag, "getVerCode-global ver code <= 0");
            String code = null;
            if (getBaseConfig() != null && !StringUtils.isEmpty(getBaseConfig().getZsdk_v_code())) {
                code = getBaseConfig().getZsdk_v_code();
            } else {
                ZLog.e(tag, "getVerCode-baseConfig null");
                BaseConfig config = SDKBridge.get().readConfig(context, BaseConfig.class);
                if (config != null) {
                    code = config.getZsdk_v_code();
                }
            }
            if (StringUtils.isEmpty(code)) {
                Global.setVerCode(1);
            } else {
                try {
                    Global.setVerCode(Integer.parseInt(code));
                } catch (NumberFormatException e) {
                    Global.setVerCode(1);
                }
            }
        }
        return Global.getVerCode();
    }

    //ZSDK获取versionName
    public String getVerName(Context context) {
        if (StringUtils.isEmpty(Global.getVerName())) {
            //global 未设置
            ZLog.e(tag, "getVerName-global ver name null");
            String name = null;
            if (getBaseConfig() != null && !StringUtils.isEmpty(getBaseConfig().getZsdk_v_name())) {
                name = getBaseConfig().getZsdk_v_name();
            } else {
                ZLog.e(tag, "getVerCode-baseConfig null");
                BaseConfig config = SDKBridge.get().readConfig(context, BaseConfig.class);
                if (config != null) {
                    name = config.getZsdk_v_name();
                }
            }
            if (name == null) {
                name = "";
            }
            Global.setVerName(name);
        }
        return Global.getVerName();
    }

    /**
     * 在Application的onCreate中调用，初始化全局数据并读取配置文件，
     * 读取成功后设置渠道信息与SDK版本号
     */
    void initSdkData(Application context) {
        Global.setAppInit(true);
        SDKBridge.get().initGlobalData(context);
        //读取配置文件
        SDKBridge.get().readConfig(context, BaseConfig.class);
        // readConfig's return value is discarded. This branch depends on baseConfig having been
        // set through setBaseConfig.
        if (baseConfig == null) {
            Log.e(tag, "Application-AppAttachBaseContext mBaseConfig == null");
        } else {
            Log.e(tag, "Application-initSDKData mBaseConfig:" + baseConfig.toString());
            // Passes the channel fields and the configured version code and name from the cached
            // config to SDKBridge.
            SDKBridge.get().setGlobalChannelData(baseConfig.getZsdkcl(), baseConfig.getZsdkfg(), baseConfig.getZsdk_v_code(), baseConfig.getZsdk_v_name());
        }
    }

}
