// Stand-in for Weex (com.taobao.weex), a hosted script engine that can't be had here:
// one page's host; it makes one object of each registered module it is asked for and calls the
// module's @JSMethod methods by name, turning the page's arguments into the parameter types.
package com.taobao.weex;

import android.content.Context;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WXSDKInstance {
    private final Context context;
    private final Map<String, WXModule> modules = new HashMap<>();

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Calls the module's method with that name and argument count; false when there is none. */
    public boolean callModuleMethod(String moduleName, String methodName, Object... args) throws Exception {
        WXModule module = modules.get(moduleName);
        if (module == null) {
            Class<? extends WXModule> type = WXSDKEngine.MODULES.get(moduleName);
            if (type == null) return false;
            module = type.newInstance();
            module.mWXSDKInstance = this;
            modules.put(moduleName, module);
        }
        for (Method m : module.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(methodName) || types.length != args.length || !m.isAnnotationPresent(JSMethod.class)) {
                continue;
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                Object a = args[i];
                if (types[i] == int.class || types[i] == Integer.class) {
                    values[i] = a instanceof Number ? ((Number) a).intValue() : Integer.parseInt(String.valueOf(a));
                } else if (types[i] == String.class && a != null && !(a instanceof String)) {
                    values[i] = String.valueOf(a);
                } else {
                    values[i] = a;
                }
            }
            m.invoke(module, values);
            return true;
        }
        return false;
    }
}
