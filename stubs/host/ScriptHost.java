/*
 * A plain stand-in for the Android script app that loads the compiled modules in
 * org.lormerex.autojspro.gen. It is not that app: it holds only the globals the three modules
 * call (android, importClass, module, context, ui, colors, files, device, setInterval, exit),
 * runs a module in a fresh scope and hands back its module.exports.
 */
package host;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.File;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.NativeJavaClass;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.xmlimpl.XMLLibImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ScriptHost {

    /** Every Context this host enters runs at the language version the modules report. */
    private static final ContextFactory FACTORY = new ContextFactory() {
        @Override
        protected Context makeContext() {
            Context cx = super.makeContext();
            cx.setLanguageVersion(Context.VERSION_ES6);
            return cx;
        }
    };

    private interface Body {
        Object call(Context cx, Scriptable scope, Object[] args);
    }

    private final android.content.Context context;
    private final File scriptDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean exited;

    public ScriptHost(android.content.Context context, File scriptDir) {
        this.context = context;
        this.scriptDir = scriptDir;
    }

    /** Runs one compiled module in a new scope and returns its module.exports. */
    public Object load(Script module) {
        return FACTORY.call(cx -> {
            ImporterTopLevel scope = new ImporterTopLevel(cx);
            Scriptable packages = (Scriptable) scope.get("Packages", scope);
            scope.put("android", scope, packages.get("android", packages));
            Function importClass = (Function) scope.get("importClass", scope);
            scope.put("importClass", scope, function(scope, (c, s, args) -> {
                Object[] classes = args.clone();
                for (int i = 0; i < classes.length; i++) {
                    if (classes[i] instanceof CharSequence) {
                        classes[i] = new NativeJavaClass(s, loadClass(c, classes[i].toString()));
                    }
                }
                return importClass.call(c, s, s, classes);
            }));
            Scriptable moduleObject = cx.newObject(scope);
            moduleObject.put("exports", moduleObject, cx.newObject(scope));
            scope.put("module", scope, moduleObject);
            scope.put("context", scope, Context.javaToJS(context, scope));
            scope.put("ui", scope, object(cx, scope,
                    "run", function(scope, (c, s, args) -> run((Function) args[0])),
                    "inflate", function(scope, (c, s, args) -> inflate(s, args))));
            scope.put("colors", scope, object(cx, scope,
                    "parseColor", function(scope, (c, s, args) -> Color.parseColor(ScriptRuntime.toString(args[0])))));
            scope.put("files", scope, object(cx, scope,
                    "path", function(scope, (c, s, args) -> scriptDir.toPath().resolve(ScriptRuntime.toString(args[0])).normalize().toString())));
            scope.put("device", scope, object(cx, scope,
                    "width", context.getResources().getDisplayMetrics().widthPixels));
            // setInterval returns undefined here, while the real script app returns a timer id; in
            // this stub the timer can only be stopped by exit().
            scope.put("setInterval", scope, function(scope, (c, s, args) -> setInterval((Function) args[0], (long) ScriptRuntime.toNumber(args[1]))));
            // exit() here only sets the flag and drops pending main-thread tasks, then returns so
            // the script keeps running, unlike the real app, where exit() stops the script.
            scope.put("exit", scope, function(scope, (c, s, args) -> {
                exited = true;
                mainHandler.removeCallbacksAndMessages(null);
                return Undefined.instance;
            }));
            module.exec(cx, scope);
            return ScriptableObject.getProperty(moduleObject, "exports");
        });
    }

    /** Calls an exported function with Java arguments, as the user's script would. */
    public Object call(Object function, Object... args) {
        return FACTORY.call(cx -> {
            Scriptable scope = ScriptableObject.getTopLevelScope((Scriptable) function);
            Object[] jsArgs = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                jsArgs[i] = Context.javaToJS(args[i], scope);
            }
            return ((Function) function).call(cx, scope, scope, jsArgs);
        });
    }

    /** True once the script has called exit(). */
    public boolean hasExited() {
        return exited;
    }

    private Object run(Function fn) {
        Runnable action = () -> call(fn);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
        return Undefined.instance;
    }

    private Object setInterval(Function fn, long millis) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                call(fn);
                if (!exited) {
                    mainHandler.postDelayed(this, millis);
                }
            }
        }, millis);
        return Undefined.instance;
    }

    /** ui.inflate(xml, parent, attachToParent): real views from the E4X layout. */
    private Object inflate(Scriptable scope, Object[] args) {
        View root = buildView((Element) XMLLibImpl.toDomNode(args[0]));
        if (args.length > 2 && ScriptRuntime.toBoolean(args[2])) {
            ((ViewGroup) Context.jsToJava(args[1], ViewGroup.class)).addView(root);
        }
        return new InflatedView(scope, root);
    }

    private View buildView(Element element) {
        View view;
        // Only the vertical and TextView tags build a view and any other tag throws, unlike the
        // real app, which supports many more widgets.
        switch (element.getTagName()) {
            case "vertical":
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                view = layout;
                break;
            case "TextView":
                view = new TextView(context);
                break;
            default:
                throw new IllegalArgumentException("ui.inflate: no view for <" + element.getTagName() + ">");
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            String name = attributes.item(i).getNodeName();
            String value = attributes.item(i).getNodeValue();
            switch (name) {
                case "id":
                    view.setTag(value);
                    break;
                // The gravity value is ignored and the text is always centred, unlike the real
                // app, which reads the given gravity.
                case "gravity":
                    ((TextView) view).setGravity(Gravity.CENTER);
                    break;
                case "textColor":
                    ((TextView) view).setTextColor(Color.parseColor(value));
                    break;
                case "marginTop":
                    params.topMargin = dp(value);
                    break;
                case "padding":
                    String[] sides = value.trim().split("\\s+");
                    view.setPadding(dp(sides[0]), dp(sides[1]), dp(sides[2]), dp(sides[3]));
                    break;
                // The w value is ignored and the width is always wrap_content, unlike the real
                // app, which reads it as a size.
                case "w":
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    break;
                // Any attribute not listed here throws, where the real app accepts many more.
                default:
                    throw new IllegalArgumentException("ui.inflate: no attribute " + name);
            }
        }
        view.setLayoutParams(params);
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                ((ViewGroup) view).addView(buildView((Element) child));
            }
        }
        return view;
    }

    private int dp(String value) {
        float number = Float.parseFloat(value.replace("dp", ""));
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number,
                context.getResources().getDisplayMetrics()));
    }

    private static Class<?> loadClass(Context cx, String name) {
        try {
            return Class.forName(name, true, cx.getApplicationClassLoader());
        } catch (ClassNotFoundException e) {
            throw Context.reportRuntimeError("importClass: no class " + name);
        }
    }

    private static BaseFunction function(Scriptable scope, Body body) {
        BaseFunction function = new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable callScope, Scriptable thisObj, Object[] args) {
                return body.call(cx, scope, args);
            }
        };
        ScriptRuntime.setFunctionProtoAndParent(function, scope);
        return function;
    }

    private static Scriptable object(Context cx, Scriptable scope, Object... namesAndValues) {
        Scriptable object = cx.newObject(scope);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.put((String) namesAndValues[i], object, namesAndValues[i + 1]);
        }
        return object;
    }

    /** The inflated root: a child view is read as a property under its id. */
    private static class InflatedView extends NativeJavaObject {
        InflatedView(Scriptable scope, View root) {
            super(scope, root, root.getClass());
        }

        @Override
        public Object get(String name, Scriptable start) {
            View child = ((View) javaObject).findViewWithTag(name);
            return child != null ? Context.javaToJS(child, getParentScope()) : super.get(name, start);
        }
    }
}
