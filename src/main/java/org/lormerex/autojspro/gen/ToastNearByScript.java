/*
 * Builds a Rhino script whose top-level run imports Android Toast, Gravity, GradientDrawable,
 * Color and NinePatchDrawable, defines the functions toastNearBy and setBackground, and stores
 * toastNearBy in module.exports. One class stands for the script and each of its functions, told
 * apart by functionId: 0 is the script, 1 is toastNearBy(msg, master), 2 is the anonymous callback
 * handed to ui.run, and 3 is setBackground(view, imgPath). toastNearBy stringifies msg and passes
 * function 2 to ui.run. Function 2 inflates a layout, applies a nine-patch background through
 * setBackground, sets the text, positions the toast and shows it. Functions 2 and 3 resolve names
 * through the parent scope they were created in, so function 2 reads msg and master from
 * toastNearBy's activation.
 */
package org.lormerex.autojspro.gen;

import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.ast.FunctionNode;
import org.mozilla.javascript.optimizer.OptRuntime;

public class ToastNearByScript extends NativeFunction implements Script {

    private static Integer heightDivisor = 3, offsetFactor = 2;
    /**
     * Chooses which body call() runs and which metadata the getters report; it is set once, in a
     * constructor.
     */
    private int functionId;

    /**
     * Top-level script body (functionId 0); thisObj becomes the script's this, and args is not
     * read.
     */
    private static Object runScript(ToastNearByScript function, Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        ScriptRuntime.initScript(function, thisObj, cx, scope, false);
        OptRuntime.initFunction(new ToastNearByScript(scope, cx, 1), FunctionNode.FUNCTION_STATEMENT, scope, cx);
        OptRuntime.initFunction(new ToastNearByScript(scope, cx, 3), FunctionNode.FUNCTION_STATEMENT, scope, cx);
        Object result = Undefined.instance;
        // addInstructionCount feeds Rhino's instruction counting for the context; these calls do
        // not change results.
        ScriptRuntime.addInstructionCount(cx, 1);
        OptRuntime.callName(new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "android"), "widget", cx, scope), "Toast", cx, scope)}, "importClass", cx, scope);
        OptRuntime.callName(new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "android"), "view", cx, scope), "Gravity", cx, scope)}, "importClass", cx, scope);
        OptRuntime.callName(new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "android"), "graphics", cx, scope), "drawable", cx, scope), "GradientDrawable", cx, scope)}, "importClass", cx, scope);
        OptRuntime.callName(new Object[]{ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "android"), "graphics", cx, scope), "Color", cx, scope)}, "importClass", cx, scope);
        // Unlike the four calls above, this passes the class name as a string rather than a class
        // object resolved through the android package chain.
        OptRuntime.callName(new Object[]{"android.graphics.drawable.NinePatchDrawable"}, "importClass", cx, scope);
        // The script's completion value is whatever this assignment yields, i.e. the toastNearBy
        // function stored into module.exports.
        result = ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "module"), "exports", ScriptRuntime.name(cx, scope, "toastNearBy"), cx, scope);
        ScriptRuntime.addInstructionCount(cx, 246);
        return result;
    }

    private static Object toastNearByFunction(ToastNearByScript function, Context cx, Scriptable thisObj, Scriptable scope, Object[] args) {
        scope = ScriptRuntime.createFunctionActivation(function, function.getParentScope(), args, false);
        // Entered here and left in the finally block, so the context's activation stack stays
        // balanced even if ui.run or toString throws.
        ScriptRuntime.enterActivationFunction(cx, scope);
        try {
            Object result;
            ScriptRuntime.addInstructionCount(cx, 1);
            ScriptRuntime.addInstructionCount(cx, 1);
            ScriptRuntime.addInstructionCount(cx, 29);
            // Any falsy msg (undefined, null, empty string, 0, false, NaN) returns undefined
            // without touching ui, so toastNearBy(0) shows nothing.
            if (!ScriptRuntime.toBoolean(ScriptRuntime.name(cx, scope, "msg"))) {
                {
                    ScriptRuntime.addInstructionCount(cx, 1);
                    result = Undefined.instance;
                    ScriptRuntime.addInstructionCount(cx, 59);
                    return result;
                }
            }
            {
                // Rebinds msg in the activation to msg.toString(), so the callback later reads the
                // string form.
                ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "msg"), OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "msg"), "toString", cx, scope), cx, scope, "msg");
                // lastStoredScriptable holds the ui object left by getPropFunctionAndThis and must
                // be read before any other lookup replaces it; the new function 2 is bound to this
                // call's thisObj.
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "ui"), "run", cx, scope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.bindThis(new ToastNearByScript(scope, cx, 2), cx, scope, thisObj), cx, scope);
                result = Undefined.instance;
                ScriptRuntime.addInstructionCount(cx, 72);
                return result;
            }
        } finally {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Callback body (functionId 2); its own scope argument is never used, and every name resolves
     * through parentScope, the toastNearBy activation.
     */
    private static Object buildAndShowToastBody(ToastNearByScript function, Context cx, Scriptable thisObj, Scriptable scope, Object[] args) {
        Scriptable parentScope = function.getParentScope();
        {
            Object result = Undefined.instance;
            ScriptRuntime.addInstructionCount(cx, 1);
            ScriptRuntime.addInstructionCount(cx, 1);
            // ui.inflate receives an XML layout with a vertical container holding one centred
            // white TextView with id _text, plus null and false as further arguments.
            Object view = OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "ui"), "inflate", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), new Object[]{ScriptRuntime.newObject(ScriptRuntime.name(cx, parentScope, "XML"), cx, parentScope, new Object[]{"<vertical>\n        <TextView id=\"_text\" gravity=\"center\" textColor=\"#ffffff\" />\n      </vertical>"}), null, Boolean.FALSE}, cx, parentScope);
            ScriptRuntime.addInstructionCount(cx, 1);
            // files.path turns the relative image path into the string later passed to
            // java.io.File.
            Object imgPath = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "files"), "path", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), "./yashu.png", cx, parentScope);
            {
                Callable setBackground = ScriptRuntime.getNameFunctionAndThis("setBackground", cx, parentScope);
                Scriptable setBackgroundThis = ScriptRuntime.lastStoredScriptable(cx);
                // The direct call is taken only when setBackground is still this class's function
                // 3; if the name was reassigned, the generic Callable.call path is used.
                if (setBackground instanceof ToastNearByScript) {
                    ToastNearByScript compiledSetBackground = (ToastNearByScript) setBackground;
                    if (compiledSetBackground.functionId == 3) {
                        // Direct call into the compiled setBackground body without boxing the arguments
                        setBackgroundBody(compiledSetBackground, cx, parentScope, setBackgroundThis, ScriptRuntime.getObjectProp(view, "_text", cx, parentScope), 0.0, imgPath, 0.0, ScriptRuntime.emptyArgs);
                    } else {
                        setBackground.call(cx, parentScope, setBackgroundThis, new Object[]{ScriptRuntime.getObjectProp(view, "_text", cx, parentScope), imgPath});
                    }
                } else {
                    setBackground.call(cx, parentScope, setBackgroundThis, new Object[]{ScriptRuntime.getObjectProp(view, "_text", cx, parentScope), imgPath});
                }
            }
            // The text is set on the inflated TextView; the same msg is also passed to makeText
            // below.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(view, "_text", cx, parentScope), "setText", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, parentScope, "msg"), cx, parentScope);
            ScriptRuntime.addInstructionCount(cx, 1);
            // Toast.makeText is given the context, msg and LENGTH_SHORT; setView must come
            // afterwards so the inflated layout replaces the default toast view.
            Object toast = OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "Toast"), "makeText", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), new Object[]{ScriptRuntime.name(cx, parentScope, "context"), ScriptRuntime.name(cx, parentScope, "msg"), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Toast"), "LENGTH_SHORT", cx, parentScope)}, cx, parentScope);
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(toast, "setView", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), view, cx, parentScope);
            ScriptRuntime.addInstructionCount(cx, 1);
            ScriptRuntime.addInstructionCount(cx, 363);
            // With a falsy master, the toast is pinned to the top-left corner with zero offsets.
            if (!ScriptRuntime.toBoolean(ScriptRuntime.name(cx, parentScope, "master"))) {
                {
                    ScriptRuntime.addInstructionCount(cx, 1);
                    // Gravity TOP and LEFT are each converted with toInt32 and combined with
                    // bitwise OR before being passed back as a number.
                    OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(toast, "setGravity", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), new Object[]{OptRuntime.wrapDouble(ScriptRuntime.toInt32(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Gravity"), "TOP", cx, parentScope)) | ScriptRuntime.toInt32(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Gravity"), "LEFT", cx, parentScope))), OptRuntime.zeroObj, OptRuntime.zeroObj}, cx, parentScope);
                    ScriptRuntime.addInstructionCount(cx, 85);
                }
            } else {
                {
                    ScriptRuntime.addInstructionCount(cx, 1);
                    ScriptRuntime.addInstructionCount(cx, 1);
                    // master needs getX, getY, getWidth and getHeight methods; each is called
                    // once, in this order.
                    Object x = OptRuntime.callProp0(ScriptRuntime.name(cx, parentScope, "master"), "getX", cx, parentScope);
                    ScriptRuntime.addInstructionCount(cx, 1);
                    Object y = OptRuntime.callProp0(ScriptRuntime.name(cx, parentScope, "master"), "getY", cx, parentScope);
                    ScriptRuntime.addInstructionCount(cx, 1);
                    Object width = OptRuntime.callProp0(ScriptRuntime.name(cx, parentScope, "master"), "getWidth", cx, parentScope);
                    ScriptRuntime.addInstructionCount(cx, 1);
                    Object height = OptRuntime.callProp0(ScriptRuntime.name(cx, parentScope, "master"), "getHeight", cx, parentScope);
                    // The x offset is x + width under JavaScript + rules, so a string operand
                    // concatenates. Example: x=100, y=900, width=200, height=300 gives x offset
                    // 300 and y offset 900 - 300/3*2 = 700, placing the toast at the master's
                    // right edge, 200 above its top.
                    OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(toast, "setGravity", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), new Object[]{OptRuntime.wrapDouble(ScriptRuntime.toInt32(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Gravity"), "TOP", cx, parentScope)) | ScriptRuntime.toInt32(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Gravity"), "LEFT", cx, parentScope))), ScriptRuntime.add(x, width, cx), OptRuntime.wrapDouble(ScriptRuntime.toNumber(y) - ScriptRuntime.toNumber(height) / ScriptRuntime.toNumber(heightDivisor) * ScriptRuntime.toNumber(offsetFactor))}, cx, parentScope);
                    ScriptRuntime.addInstructionCount(cx, 589);
                }
            }
            OptRuntime.callProp0(toast, "show", cx, parentScope);
            result = Undefined.instance;
            ScriptRuntime.addInstructionCount(cx, 14);
            return result;
        }
    }

    /**
     * Body of setBackground (functionId 3); each argument arrives either as an object or, when its
     * object slot is void.class, as the paired double.
     */
    private static Object setBackgroundBody(ToastNearByScript function, Context cx, Scriptable scope, Scriptable thisObj, Object viewArg, double viewNumber, Object imgPathArg, double imgPathNumber, Object[] args) {
        // void.class marks an argument passed as a raw double instead of an object
        Object view = viewArg == void.class ? OptRuntime.wrapDouble(viewNumber) : viewArg;
        Object imgPath = imgPathArg == void.class ? OptRuntime.wrapDouble(imgPathNumber) : imgPathArg;
        Scriptable parentScope = function.getParentScope();
        {
            Object result = Undefined.instance;
            ScriptRuntime.addInstructionCount(cx, 1);
            ScriptRuntime.addInstructionCount(cx, 1);
            // If the file cannot be opened, the FileInputStream constructor throws, nothing after
            // it runs, and the exception reaches the caller, so no toast is shown.
            Object file = ScriptRuntime.newObject(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "java"), "io", cx, parentScope), "File", cx, parentScope), cx, parentScope, new Object[]{imgPath});
            ScriptRuntime.addInstructionCount(cx, 1);
            Object fin = ScriptRuntime.newObject(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "java"), "io", cx, parentScope), "FileInputStream", cx, parentScope), cx, parentScope, new Object[]{file});
            ScriptRuntime.addInstructionCount(cx, 1);
            // The drawable is decoded from the open stream and passed null as the second argument;
            // the stream is closed only after createFromStream returns.
            Object myDrawable = OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "NinePatchDrawable"), "createFromStream", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), fin, null, cx, parentScope);
            OptRuntime.callProp0(fin, "close", cx, parentScope);
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(view, "setBackground", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), myDrawable, cx, parentScope);
            result = Undefined.instance;
            ScriptRuntime.addInstructionCount(cx, 178);
            return result;
        }
    }

    /**
     * Builds the top-level script object (functionId 0), as used by main.
     */
    public ToastNearByScript() {
        functionId = 0;
    }

    /**
     * Ids 2 and 3 have their own init methods; every other id, including 1, uses initToastNearBy.
     */
    public ToastNearByScript(Scriptable scope, Context cx, int functionId) {
        this.functionId = functionId;
        switch (functionId) {
            case 2:
                initBuildAndShowToast(cx, scope);
                break;

            case 3:
                initApplyNinePatchBackground(cx, scope);
                break;

            default:
                initToastNearBy(cx, scope);
                break;
        }
    }

    private final void initToastNearBy(Context cx, Scriptable scope) {
        // initScriptFunction attaches the function to scope, which later becomes its parent scope.
        initScriptFunction(cx, scope);
    }

    private final void initBuildAndShowToast(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    private final void initApplyNinePatchBackground(Context cx, Scriptable scope) {
        initScriptFunction(cx, scope);
    }

    /**
     * Constructor-style call of setBackground: a new object is passed as this, and it is returned
     * unless the body returns a Scriptable; the body here returns undefined, so the new object is
     * returned.
     */
    private static Object createNinePatchBackground(ToastNearByScript function, Context cx, Scriptable scope, Scriptable thisObj, Object viewArg, double viewNumber, Object imgPathArg, double imgPathNumber, Object[] args) {
        Scriptable newObject = function.createObject(cx, scope);
        Object result = setBackgroundBody(function, cx, scope, newObject, viewArg, viewNumber, imgPathArg, imgPathNumber, args);
        return (result instanceof Scriptable) ? result : newObject;
    }

    public static void main(String[] args) {
        // Runs the top-level script through Rhino's OptRuntime.main entry.
        OptRuntime.main(new ToastNearByScript(), args);
    }

    @Override
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
        // Without an active top call, doTopCall sets one up and calls back into this method, so
        // the dispatch below always runs inside a top call.
        if (!ScriptRuntime.hasTopCall(cx)) {
            return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args, false);
        }
        switch (functionId) {

            case 1:
                return toastNearByFunction(this, cx, thisObj, scope, args);

            case 2:
                return buildAndShowToastBody(this, cx, thisObj, scope, args);

            case 3:
                // Missing arguments become undefined; the 0.0 doubles are unused because undefined
                // is not void.class.
                return setBackgroundBody(this, cx, scope, thisObj, args.length > 0 ? args[0] : Undefined.instance, 0.0, args.length > 1 ? args[1] : Undefined.instance, 0.0, args);

            default:
                return runScript(this, cx, scope, thisObj, args);
        }
    }

    @Override
    public final Object exec(Context cx, Scriptable scope) {
        // Runs the script with scope as this and null args, which only the default branch receives
        // and which runScript does not read.
        return call(cx, scope, scope, null);
    }

    @Override
    public int getParamCount() {
        // Declared arity: toastNearBy and setBackground take two parameters, while the callback
        // and the script take none.
        switch (functionId) {

            case 1:
                return 2;

            case 2:
                return 0;

            case 3:
                return 2;

            default:
                return 0;
        }
    }

    @Override
    public int getParamAndVarCount() {
        // Counts parameters plus locals, matching the names in getParamOrVarName: 2 for
        // toastNearBy, 7 for the callback, 5 for setBackground and 2 for the script's two
        // functions.
        switch (functionId) {

            case 1:
                return 2;

            case 2:
                return 7;

            case 3:
                return 5;

            default:
                return 2;
        }
    }

    @Override
    public boolean getParamOrVarConst(int i) {
        // No parameter or variable slot is const for any functionId.
        switch (functionId) {

            case 1:
                switch (i) {

                    default:
                        return false;
                }

            case 2:
                switch (i) {

                    default:
                        return false;
                }

            case 3:
                switch (i) {

                    default:
                        return false;
                }

            default:
                switch (i) {

                    default:
                        return false;
                }
        }
    }

    @Override
    public String getFunctionName() {
        // The ui.run callback and the top-level script report an empty name.
        switch (functionId) {

            case 1:
                return "toastNearBy";

            case 2:
                return "";

            case 3:
                return "setBackground";

            default:
                return "";
        }
    }

    @Override
    public String getParamOrVarName(int i) {
        // Index 0 falls to each default branch: msg, view, view and toastNearBy respectively.
        switch (functionId) {

            case 1:
                switch (i) {

                    case 1:
                        return "master";

                    default:
                        return "msg";
                }

            case 2:
                switch (i) {

                    case 1:
                        return "imgPath";

                    case 2:
                        return "toast";

                    case 3:
                        return "x";

                    case 4:
                        return "y";

                    case 5:
                        return "width";

                    case 6:
                        return "height";

                    default:
                        return "view";
                }

            case 3:
                switch (i) {

                    case 1:
                        return "imgPath";

                    case 2:
                        return "file";

                    case 3:
                        return "fin";

                    case 4:
                        return "myDrawable";

                    default:
                        return "view";
                }

            default:
                switch (i) {

                    case 1:
                        return "setBackground";

                    default:
                        return "toastNearBy";
                }
        }
    }

    @Override
    public int getLanguageVersion() {
        // Reports ES6 as the language version for every functionId.
        return Context.VERSION_ES6;
    }

}
