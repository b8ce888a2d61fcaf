/*
 * Shows a short Toast near the top of the screen from a script module, built as one Rhino
 * NativeFunction class whose instances run different bodies chosen by functionId: 0 is the module
 * body, 1 is toastTop, 2 is the view-building callback and 3 is setBackgroundRoundRounded. The
 * module body must run first, because it defines toastTop and setBackgroundRoundRounded in scope,
 * imports the Android classes the later bodies look up by short name, and exports toastTop through
 * module.exports. A toastTop call turns msg into a string in its own activation, then hands an
 * id-2 instance scoped to that activation to ui.run. That callback inflates a layout, gives its
 * TextView a rounded background through the id-3 body and shows the Toast. The static cornerRadius
 * and size fields are shared by every instance.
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

/**
 * 美化的 Toast 样式
 */

public class ToastScript extends NativeFunction
                         implements Script
{

    /**
     * Selects which body call() runs and which metadata the getters report; it is set once in a
     * constructor, and the no-arg constructor leaves it at 0, the module body.
     */
    private int functionId;
    // 圆角半径（你可以根据需要修改数值）
    private static Integer cornerRadius = 30;
    // 圆角矩形的宽和高
    private static Integer size = 50;

    /**
     * Module body for functionId 0; it returns the value yielded by the module.exports assignment,
     * which is whatever toastTop resolves to in scope.
     */
    private static Object runScript(ToastScript script, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        ScriptRuntime.initScript(script, thisObj, cx, scope, false);
        // Defines the toastTop (id 1) and setBackgroundRoundRounded (id 3) function objects in
        // scope before any statement below runs, so later name lookups find them.
        OptRuntime.initFunction(new ToastScript(scope, cx, 1), FunctionNode.FUNCTION_STATEMENT, scope, cx);
        OptRuntime.initFunction(new ToastScript(scope, cx, 3), FunctionNode.FUNCTION_STATEMENT, scope, cx);
        // 导入使用的类
        ScriptRuntime.addInstructionCount(cx, 1);
        // Each importClass makes a class reachable by its short name in scope; createToastView and
        // applyRoundedBackground resolve Toast, Gravity and GradientDrawable by these names, so
        // they depend on this body having run first.
        OptRuntime.callName(new Object[] { ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "android"), "widget", cx, scope), "Toast", cx, scope) }, "importClass", cx, scope);
        OptRuntime.callName(new Object[] { ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "android"), "view", cx, scope), "Gravity", cx, scope) }, "importClass", cx, scope);
        OptRuntime.callName(new Object[] { ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "android"), "graphics", cx, scope), "drawable", cx, scope), "GradientDrawable", cx, scope) }, "importClass", cx, scope);
        OptRuntime.callName(new Object[] { ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, scope, "android"), "graphics", cx, scope), "Color", cx, scope) }, "importClass", cx, scope);
        // This class is imported from a class-name string rather than a package property chain.
        OptRuntime.callName(new Object[] { "android.graphics.drawable.NinePatchDrawable" }, "importClass", cx, scope);
        // The addInstructionCount calls throughout only feed the Context's instruction counter and
        // leave every returned value unchanged.
        Object exported = ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "module"), "exports", ScriptRuntime.name(cx, scope, "toastTop"), cx, scope);
        ScriptRuntime.addInstructionCount(cx, 246);
        return exported;
    }

    /**
     * Body for id 1, with msg as its only parameter; it always returns undefined, and the Toast
     * itself is shown later by the callback given to ui.run.
     */
    private static Object toastTop(ToastScript script, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // Binds args to msg in a fresh activation whose parent is the scope this function was
        // created in, so the setName calls on msg below write only this call's copy.
        Scriptable activation = ScriptRuntime.createFunctionActivation(script, script.getParentScope(), args, false);
        // Paired with exitActivationFunction in the finally block, so the activation is popped
        // even when a toString call throws.
        ScriptRuntime.enterActivationFunction(cx, activation);
        Object result;
        try
        {
            // Traced cases: msg === false takes the outer else and becomes "false"; msg === 0
            // becomes "0"; "", null, undefined and NaN fail toBoolean and return undefined with no
            // Toast; any truthy value passes through to the conversion below.
            ScriptRuntime.addInstructionCount(cx, 1);
            ScriptRuntime.addInstructionCount(cx, 1);
            ScriptRuntime.addInstructionCount(cx, 29);
            // msg 为 false 或 0 时也要显示，其余假值直接返回
            if (!ScriptRuntime.shallowEq(ScriptRuntime.name(cx, activation, "msg"), Boolean.FALSE))
            {
                ScriptRuntime.addInstructionCount(cx, 1);
                ScriptRuntime.addInstructionCount(cx, 5);
                // shallowEq is strict equality, so only the number 0 is caught here; the string
                // "0" is truthy and takes the plain path.
                if (!ScriptRuntime.shallowEq(ScriptRuntime.name(cx, activation, "msg"), OptRuntime.zeroObj))
                {
                    ScriptRuntime.addInstructionCount(cx, 1);
                    ScriptRuntime.addInstructionCount(cx, 5);
                    if (!ScriptRuntime.toBoolean(ScriptRuntime.name(cx, activation, "msg")))
                    {
                        // Returning here skips ui.run entirely, so nothing is shown.
                        ScriptRuntime.addInstructionCount(cx, 1);
                        result = Undefined.instance;
                        ScriptRuntime.addInstructionCount(cx, 34);
                        return result;
                    }
                    ScriptRuntime.addInstructionCount(cx, 1);
                }
                else
                {
                    ScriptRuntime.addInstructionCount(cx, 1);
                    ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "msg"), OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "msg"), "toString", cx, activation), cx, activation, "msg");
                    ScriptRuntime.addInstructionCount(cx, 63);
                }
                ScriptRuntime.addInstructionCount(cx, 1);
            }
            else
            {
                ScriptRuntime.addInstructionCount(cx, 1);
                ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "msg"), OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "msg"), "toString", cx, activation), cx, activation, "msg");
                ScriptRuntime.addInstructionCount(cx, 88);
            }
            // Every path that reaches this point converts msg with its toString, so the callback's
            // setText and makeText get a string; for false and 0 this runs a second time on an
            // already-string value, which leaves it unchanged.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, activation, "msg"), OptRuntime.callProp0(ScriptRuntime.name(cx, activation, "msg"), "toString", cx, activation), cx, activation, "msg");
            // The id-2 callback is created with this activation as its parent scope, so its lookup
            // of msg finds the converted value; bindThis ties its this to toastTop's thisObj, and
            // lastStoredScriptable supplies ui as the this for ui.run.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, activation, "ui"), "run", cx, activation), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.bindThis(new ToastScript(activation, cx, 2), cx, activation, thisObj), cx, activation);
            result = Undefined.instance;
            ScriptRuntime.addInstructionCount(cx, 72);
        }
        finally
        {
            ScriptRuntime.exitActivationFunction(cx);
        }
        return result;
    }

    /**
     * Callback body for id 2, run through ui.run; it takes no parameters and reads msg, context,
     * colors and the imported classes through its parent scope chain.
     */
    private static Object createToastView(ToastScript script, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        Scriptable parentScope = script.getParentScope();
        ScriptRuntime.addInstructionCount(cx, 1);
        ScriptRuntime.addInstructionCount(cx, 1);
        // ui.inflate receives an E4X XML object built from the layout string, with null and false
        // as its other two arguments; the TextView with id _text is then reached as view._text.
        Object view = OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "ui"), "inflate", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), new Object[] {
            ScriptRuntime.newObject(ScriptRuntime.name(cx, parentScope, "XML"), cx, parentScope, new Object[] {
                "<vertical>\n        <TextView marginTop=\"60dp\" w=\"auto\" id=\"_text\" padding=\"10 0 10 0\" gravity=\"center\" textColor=\"#ffffff\" />\n      </vertical>"
            }), null, Boolean.FALSE
        }, cx, parentScope);
        ScriptRuntime.addInstructionCount(cx, 1);
        String bg = "#88000000";
        // Resolves setBackgroundRoundRounded by name through the scope chain and keeps the this
        // that lookup produced for the call below.
        Callable function = ScriptRuntime.getNameFunctionAndThis("setBackgroundRoundRounded", cx, parentScope);
        Scriptable functionThis = ScriptRuntime.lastStoredScriptable(cx);
        // 本脚本内的函数直接调用，否则走通用调用
        if (function instanceof ToastScript && ((ToastScript)function).functionId == 3)
        {
            // Fast path that calls the id-3 body directly; the 0.0D slots are ignored because both
            // object arguments are not void.class.
            applyRoundedBackground((ToastScript)function, cx, parentScope, functionThis, ScriptRuntime.getObjectProp(view, "_text", cx, parentScope), 0.0D, OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "colors"), "parseColor", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), bg, cx, parentScope), 0.0D, ScriptRuntime.emptyArgs);
        }
        else
        {
            // Any other value bound to that name, for example after a script reassigns
            // setBackgroundRoundRounded, is called through the ordinary Callable interface with
            // the same two arguments.
            function.call(cx, parentScope, functionThis, new Object[] {
                ScriptRuntime.getObjectProp(view, "_text", cx, parentScope), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "colors"), "parseColor", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), bg, cx, parentScope)
            });
        }
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectProp(view, "_text", cx, parentScope), "setText", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.name(cx, parentScope, "msg"), cx, parentScope);
        ScriptRuntime.addInstructionCount(cx, 1);
        // makeText also receives msg, but setView below replaces the Toast's default layout with
        // the inflated view whose text was just set.
        Object toast = OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "Toast"), "makeText", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), new Object[] {
            ScriptRuntime.name(cx, parentScope, "context"), ScriptRuntime.name(cx, parentScope, "msg"), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Toast"), "LENGTH_SHORT", cx, parentScope)
        }, cx, parentScope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(toast, "setView", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), view, cx, parentScope);
        // setGravity(Gravity.TOP, 0, 0) anchors the Toast to the top with no x or y offset; the
        // TextView's marginTop in the layout gives the visible gap.
        OptRuntime.callN(ScriptRuntime.getPropFunctionAndThis(toast, "setGravity", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), new Object[] {
            ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "Gravity"), "TOP", cx, parentScope), OptRuntime.zeroObj, OptRuntime.zeroObj
        }, cx, parentScope);
        OptRuntime.callProp0(toast, "show", cx, parentScope);
        Object result = Undefined.instance;
        ScriptRuntime.addInstructionCount(cx, 434);
        return result;
    }

    /**
     * Body for id 3, setBackgroundRoundRounded(view, color); each argument arrives as an Object
     * slot plus a double slot, and the result is always undefined.
     */
    private static Object applyRoundedBackground(ToastScript script, Context cx, Scriptable scope, Scriptable thisObj, Object viewArg, double viewNumber, Object colorArg, double colorNumber, Object[] args)
    {
        // 参数为 void.class 时表示以 double 传入
        Object view = viewArg == void.class ? OptRuntime.wrapDouble(viewNumber) : viewArg;
        Object color = colorArg == void.class ? OptRuntime.wrapDouble(colorNumber) : colorArg;
        Scriptable parentScope = script.getParentScope();
        ScriptRuntime.addInstructionCount(cx, 1);
        ScriptRuntime.addInstructionCount(cx, 1);
        // GradientDrawable is found by name, so this fails unless the module body's importClass
        // has already run in this scope chain.
        Scriptable gradientDrawable = ScriptRuntime.newObject(ScriptRuntime.name(cx, parentScope, "GradientDrawable"), cx, parentScope, ScriptRuntime.emptyArgs);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(gradientDrawable, "setShape", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.getObjectProp(ScriptRuntime.name(cx, parentScope, "GradientDrawable"), "RECTANGLE", cx, parentScope), cx, parentScope);
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(gradientDrawable, "setColor", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), color, cx, parentScope);
        // cornerRadius and size are static and shared by every instance, so changing them alters
        // every later background; setSize gets the same value twice, e.g. 50 and 50.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(gradientDrawable, "setCornerRadius", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), cornerRadius, cx, parentScope);
        OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(gradientDrawable, "setSize", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), size, size, cx, parentScope);
        // A new drawable is built on each call, so views never share one; view must expose
        // setBackground or this call fails.
        OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(view, "setBackground", cx, parentScope), ScriptRuntime.lastStoredScriptable(cx), gradientDrawable, cx, parentScope);
        Object result = Undefined.instance;
        ScriptRuntime.addInstructionCount(cx, 163);
        return result;
    }

    /**
     * Leaves functionId at 0 (the module body) and sets no parent scope; main uses this
     * constructor.
     */
    public ToastScript()
    {
        functionId = 0;
    }

    /**
     * id picks the body; initScriptFunction sets the parent scope and prototype, which is where
     * getParentScope in each body gets its scope from.
     */
    public ToastScript(Scriptable scope, Context cx, int id)
    {
        functionId = id;
        // All three branches end in the same initScriptFunction call; ids other than 2 and 3,
        // including 1, take the default branch.
        switch(id)
        {
        case 2:
            initInnerState(cx, scope);
            break;

        case 3:
            initRoundedState(cx, scope);
            break;

        default:
            initScriptState(cx, scope);
            break;
        }
    }

    private final void initScriptState(Context context, Scriptable scriptable)
    {
        initScriptFunction(context, scriptable);
    }

    private final void initInnerState(Context context, Scriptable scriptable)
    {
        initScriptFunction(context, scriptable);
    }

    private final void initRoundedState(Context context, Scriptable scriptable)
    {
        initScriptFunction(context, scriptable);
    }

    /**
     * Construct-style entry for the id-3 body: creates a fresh object as this, runs the same body,
     * and returns that object unless the body returns a Scriptable; since the body returns
     * undefined, the new object is the result.
     */
    private static Object newRoundedBackground(ToastScript script, Context cx, Scriptable scope, Scriptable thisObj, Object viewArg, double viewNumber, Object colorArg, double colorNumber, Object[] args)
    {
        Scriptable newObject = script.createObject(cx, scope);
        Object result = applyRoundedBackground(script, cx, scope, newObject, viewArg, viewNumber, colorArg, colorNumber, args);
        return result instanceof Scriptable ? result : newObject;
    }

    /**
     * Runs the module body through OptRuntime.main with the command-line arguments.
     */
    public static void main(String args[])
    {
        OptRuntime.main(new ToastScript(), args);
    }

    @Override
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // Without an active top-level call, doTopCall sets one up and re-enters this method, so
        // the dispatch below always runs inside a top call.
        if(!ScriptRuntime.hasTopCall(cx))
        {
            return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args, false);
        }
        switch(functionId)
        {
        case 2:
            return createToastView(this, cx, scope, thisObj, args);

        case 3:
            // Missing arguments are padded with Undefined, so setBackgroundRoundRounded(v) gets
            // color undefined; the 0.0D slots go unused because the object slots are never
            // void.class.
            return applyRoundedBackground(this, cx, scope, thisObj, args.length <= 0 ? Undefined.instance : args[0], 0.0D, args.length <= 1 ? Undefined.instance : args[1], 0.0D, args);

        case 1:
            return toastTop(this, cx, scope, thisObj, args);
        }
        // functionId 0 and any id not listed above run the module body.
        return runScript(this, cx, scope, thisObj, args);
    }

    @Override
    public final Object exec(Context context, Scriptable scriptable)
    {
        // Uses scriptable as both scope and this, with null args; for a functionId 0 instance this
        // reaches runScript, which does not read args.
        return call(context, scriptable, scriptable, null);
    }

    @Override
    public String getFunctionName()
    {
        // Names match those runScript defines in scope; the module body and the anonymous id-2
        // callback report an empty name.
        switch(functionId)
        {
        default:
            return "";

        case 2:
            return "";

        case 3:
            return "setBackgroundRoundRounded";

        case 1:
            return "toastTop";
        }
    }

    @Override
    public int getLanguageVersion()
    {
        return Context.VERSION_ES6;
    }

    @Override
    public int getParamAndVarCount()
    {
        // Counts parameters plus locals per body, matching getParamOrVarName: id 1 has msg, ids 2
        // and 3 have three names each, and the module body has its two function names.
        int count;
        switch(functionId)
        {
        default:
            count = 2;
            break;

        case 3:
            count = 3;
            break;

        case 2:
            count = 3;
            break;

        case 1:
            count = 1;
            break;
        }
        return count;
    }

    @Override
    public int getParamCount()
    {
        // Only ids 1 and 3 declare parameters; id 2 falls to the default of 0 because its names
        // are all locals. Example: id 3 counts 2, so index 2, gradientDrawable, is a local.
        int count;
        switch(functionId)
        {
        default:
            count = 0;
            break;

        case 3:
            count = 2;
            break;

        case 1:
            count = 1;
            break;
        }
        return count;
    }

    @Override
    public boolean getParamOrVarConst(int i)
    {
        // Every branch returns false, so no parameter or local is reported as const.
        switch(functionId)
        {
        default:
            switch(i)
            {
            case 0:
            default:
                return false;
            }

        case 2:
            switch(i)
            {
            case 0:
            default:
                return false;
            }

        case 1:
            switch(i)
            {
            case 0:
            case 1:
            default:
                return false;
            }

        case 3:
            switch(i)
            {
            case 0:
            default:
                return false;
            }
        }
    }

    @Override
    public String getParamOrVarName(int i)
    {
        // Index order per body: id 2 is view, bg, toast; id 3 is view, color, gradientDrawable;
        // the module body is toastTop then setBackgroundRoundRounded. Index 0 and out-of-range
        // indices take each default branch.
        switch(functionId)
        {
        default:
            switch(i)
            {
            default:
                return "toastTop";

            case 1:
                return "setBackgroundRoundRounded";
            }

        case 2:
            switch(i)
            {
            default:
                return "view";

            case 1:
                return "bg";

            case 2:
                return "toast";
            }

        case 1:
            switch(i)
            {
            default:
                return "msg";
            }

        case 3:
            switch(i)
            {
            default:
                return "view";

            case 1:
                return "color";

            case 2:
                return "gradientDrawable";
            }
        }
    }
}
