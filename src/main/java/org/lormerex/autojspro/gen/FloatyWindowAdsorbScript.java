/*
 * Implements, as one Rhino NativeFunction class, a script module that keeps a floating window
 * draggable and docks it to the nearer screen edge. Each instance runs one body, chosen by
 * functionId. Body 0 is the top-level script; it binds getWindowPosition, declares
 * setOnTouchListener, and publishes both with adsorb on module.exports. setOnTouchListener
 * installs a touch handler that drags the window, runs a click action on a short tap and calls
 * exit on a long still press, while adsorb starts a timer that snaps the window to the edge on its
 * side. Handler calls share state only through the names x, y, windowX, windowY and downTime, so
 * ACTION_DOWN must come first for MOVE and UP to give meaningful positions.
 */
package org.lormerex.autojspro.gen;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.ast.FunctionNode;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * Serves as the compiled Script (exec) and as every nested function. The id given to the
 * constructor fixes which body call dispatches to and which metadata the getters report.
 */
public class FloatyWindowAdsorbScript extends NativeFunction implements Script {

    /**
     * Milliseconds a press must strictly exceed before a still release counts as a long press. It
     * is compared against the difference of two Date.getTime values.
     */
    private static Integer longPressTimeout = 3000;
    /**
     * Largest raw-coordinate travel on each axis, exclusive, that still counts as staying in
     * place: a move of 4 qualifies, but a move of 5 does not.
     */
    private static Integer touchSlop = 5;
    /**
     * Fallback period handed to setInterval when adsorb receives a falsy interval, such as
     * undefined or 0.
     */
    private static Integer intervalTime = 1000;
    /**
     * These four constants feed only the docking formulas in intervalCallback. They are non-final
     * statics, so any change affects every instance.
     */
    private static Integer widthDivisor = 3;
    private static Integer halfWidthDifference = 20;
    private static Integer edgeAdsorb = 10;
    private static Integer twoTimes = 2;
    /**
     * Selects the body: 0 top-level script, 1 getWindowPosition, 2 setOnTouchListener, 3 touch
     * handler, 4 adsorb, 5 interval callback. Any other value falls to the script body in call.
     */
    private int functionId;

    /**
     * Body of getWindowPosition(window). It builds a plain object holding the window's edges, size
     * and center, with exactly one of screenLeftSide and screenRightSide set true. It has no
     * nested functions, so it resolves names from its parent scope and keeps its locals as Java
     * variables.
     */
    private static Object getWindowPosition(FloatyWindowAdsorbScript f,
                                            Context cx, Scriptable callScope, Scriptable thisObj,
                                            Object[] args ){
        Scriptable scope = f.getParentScope();
        // Pads a missing window argument with undefined so that args[0] can always be read.
        if (args.length < 1) {
            args = ScriptRuntime.padArguments(args, 1);
        }
        Object window = args[0];
        Object result = Undefined.instance;
        ScriptRuntime.addInstructionCount(cx, 1);
        ScriptRuntime.addInstructionCount(cx, 1);
        Object left = OptRuntime.callProp0(window, "getX", cx, scope);
        ScriptRuntime.addInstructionCount(cx, 1);
        Object top = OptRuntime.callProp0(window, "getY", cx, scope);
        ScriptRuntime.addInstructionCount(cx, 1);
        Object height = OptRuntime.callProp0(window, "getHeight", cx, scope);
        ScriptRuntime.addInstructionCount(cx, 1);
        Object width = OptRuntime.callProp0(window, "getWidth", cx, scope);
        ScriptRuntime.addInstructionCount(cx, 1);
        // right and bottom use script addition, so numeric getters give left + width; for example,
        // left 100 and width 150 give right 250.
        Object right = ScriptRuntime.add(left, width, cx);
        ScriptRuntime.addInstructionCount(cx, 1);
        Object bottom = ScriptRuntime.add(top, height, cx);
        ScriptRuntime.addInstructionCount(cx, 1);
        // centerX is parseInt(left + width / 2): left 100 and width 151 give 175.5, then 175. Both
        // side flags start false, and exactly one is flipped below.
        result = ScriptRuntime.newObjectLiteral( new Object[]{"left", "top", "right", "bottom", "height", "width", "centerX", "centerY", "screenRightSide", "screenLeftSide"},
                                                              new Object[]{left, top, right, bottom, height, width, OptRuntime.callName(new Object[]{OptRuntime.add(left, (ScriptRuntime.toNumber(width) / 2d))}, "parseInt", cx, scope), OptRuntime.callName(new Object[]{OptRuntime.add(top, (ScriptRuntime.toNumber(height) / 2d))}, "parseInt", cx, scope), false, false}, null, cx, scope);
        ScriptRuntime.addInstructionCount(cx, 1);
        ScriptRuntime.addInstructionCount(cx, 339);
        // A center exactly at half the device width (540 on a 1080-wide device) is not greater, so
        // it counts as the left side.
        if (!((ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(result, "centerX", cx, scope)) > (ScriptRuntime.toNumber(ScriptRuntime.getObjectProp((ScriptRuntime.name(cx, scope, "device")), "width", cx, scope)) / 2d)))) {
            ScriptRuntime.addInstructionCount(cx, 1);
            ScriptRuntime.setObjectProp(result, "screenLeftSide", true, cx, scope);
            ScriptRuntime.addInstructionCount(cx, 18);
        } else {
            ScriptRuntime.addInstructionCount(cx, 1);
            ScriptRuntime.setObjectProp(result, "screenRightSide", true, cx, scope);
            ScriptRuntime.addInstructionCount(cx, 404);
        }
        ScriptRuntime.addInstructionCount(cx, 2);
        return result;
    }

    /**
     * Top-level script body, run once per exec. initScript first defines the seven script
     * variables, then the module API is published. Exports are captured as values here, so
     * reassigning these names later does not change module.exports.
     */
    private static Object runScript(FloatyWindowAdsorbScript f, Context cx, Scriptable scope,
                                    Scriptable thisObj, Object[] args ){
        ScriptRuntime.initScript(f, thisObj, cx, scope, false);
        // Declares the named function setOnTouchListener in scope before any other statement runs,
        // so the exports literal below can look it up by name.
        OptRuntime.initFunction(new FloatyWindowAdsorbScript(scope, cx, 2), FunctionNode.FUNCTION_STATEMENT, scope, cx);
        Object result = Undefined.instance;
        ScriptRuntime.addInstructionCount(cx, 1);
        ScriptRuntime.addInstructionCount(cx, 1);
        // getWindowPosition is assigned as a variable rather than hoisted, so it exists only from
        // this line on. Its parent is this scope, which is where its name lookups begin.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "getWindowPosition"), new FloatyWindowAdsorbScript(scope, cx, 1), cx, scope, "getWindowPosition");
        ScriptRuntime.addInstructionCount(cx, 1);
        // x and y start at 0. The touch handler overwrites them on each ACTION_DOWN and reads them
        // on MOVE and UP.
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "x"), OptRuntime.zeroObj, cx, scope, "x");
        ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "y"), OptRuntime.zeroObj, cx, scope, "y");
        ScriptRuntime.addInstructionCount(cx, 1);
        ScriptRuntime.addInstructionCount(cx, 1);
        Object module = ScriptRuntime.name(cx, scope, "module");
        // adsorb (id 4) is an anonymous function created only here, so the module reaches it only
        // through module.exports.
        Scriptable exports = ScriptRuntime.newObjectLiteral( new Object[]{"getWindowPosition", "adsorb", "setOnTouchListener"},
                                                              new Object[]{ScriptRuntime.name(cx, scope, "getWindowPosition"), new FloatyWindowAdsorbScript(scope, cx, 4), ScriptRuntime.name(cx, scope, "setOnTouchListener")}, null, cx, scope);

        // The assignment returns the exports object, which becomes the script's completion value.
        result = ScriptRuntime.setObjectProp(module, "exports", exports, cx, scope);
        ScriptRuntime.addInstructionCount(cx, 193);
        return result;
    }

    /**
     * Body of setOnTouchListener(floatyWindow, childView, clickAction). It creates an activation
     * scope so the handler made here can still resolve floatyWindow and clickAction by name after
     * this call returns.
     */
    private static Object setOnTouchListenerBody(FloatyWindowAdsorbScript f,
                                                 Context cx, Scriptable callScope,
                                                 Scriptable thisObj, Object[] args ){
        final Scriptable scope = ScriptRuntime.createFunctionActivation(f, f.getParentScope(), args, false);
        ScriptRuntime.enterActivationFunction(cx, scope);
        try {
            Object result = Undefined.instance;
            ScriptRuntime.addInstructionCount(cx, 1);
            // Each call registers a new handler. getPropFunctionAndThis plus lastStoredScriptable
            // make childView the this of its setOnTouchListener call.
            OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "childView"), "setOnTouchListener", cx, scope), ScriptRuntime.lastStoredScriptable(cx), new FloatyWindowAdsorbScript(scope, cx, 3), cx, scope);
            result = Undefined.instance;
            ScriptRuntime.addInstructionCount(cx, 56);
            return result;
        } finally {
            // The activation is left even when a call throws, which keeps the context's activation
            // stack balanced.
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Touch handler (view, event), created once per setOnTouchListener call. floatyWindow and
     * clickAction come from its parent activation, while x, y, windowX, windowY and downTime
     * resolve further up the scope chain. Every branch returns true, so each event is reported as
     * consumed.
     */
    private static Object touchHandler(FloatyWindowAdsorbScript f, Context cx,
                                       Scriptable callScope, Scriptable thisObj,
                                       Object[] args ){
        Scriptable scope = f.getParentScope();
        if (args.length < 2) {
            args = ScriptRuntime.padArguments(args, 2);
        }
        Object view = args[0];
        Object event = args[1];
        Boolean result;
        ScriptRuntime.addInstructionCount(cx, 1);
        ScriptRuntime.addInstructionCount(cx, 1);
        ScriptRuntime.addInstructionCount(cx, 37);
        // The action is compared, by shallow equality, with the event's own ACTION_* constants in
        // DOWN, MOVE, UP order. Any other action just returns true.
        Object action = OptRuntime.callProp0(event, "getAction", cx, scope);

        if (!(ScriptRuntime.shallowEq((ScriptRuntime.getObjectProp(event, "ACTION_DOWN", cx, scope)),(action)))) {
            if (!(ScriptRuntime.shallowEq((ScriptRuntime.getObjectProp(event, "ACTION_MOVE", cx, scope)),(action)))) {
                if (!(ScriptRuntime.shallowEq((ScriptRuntime.getObjectProp(event, "ACTION_UP", cx, scope)),(action)))) {
                    ScriptRuntime.addInstructionCount(cx, 109);
                    result = true;
                    ScriptRuntime.addInstructionCount(cx, 3);
                } else {
                    ScriptRuntime.addInstructionCount(cx, 1);
                    ScriptRuntime.addInstructionCount(cx, 1);
                    ScriptRuntime.addInstructionCount(cx, 10);
                    // dt is the press duration in milliseconds, measured from the downTime saved
                    // on the preceding ACTION_DOWN.
                    Double dt = OptRuntime.wrapDouble((ScriptRuntime.toNumber(OptRuntime.callProp0((ScriptRuntime.newObject(ScriptRuntime.name(cx, scope, "Date"), cx, scope, ScriptRuntime.emptyArgs)), "getTime", cx, scope)) - ScriptRuntime.toNumber(ScriptRuntime.name(cx, scope, "downTime"))));
                    // A long press that stays near the down point exits; otherwise a tap runs clickAction
                    if (!(ScriptRuntime.cmp_LT(longPressTimeout, dt))
                            || !(ScriptRuntime.cmp_LT(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "Math"), "abs", cx, scope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.wrapDouble((ScriptRuntime.toNumber(OptRuntime.callProp0(event, "getRawX", cx, scope)) - ScriptRuntime.toNumber(ScriptRuntime.name(cx, scope, "x")))), cx, scope), touchSlop))
                            || !(ScriptRuntime.cmp_LT(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "Math"), "abs", cx, scope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.wrapDouble((ScriptRuntime.toNumber(OptRuntime.callProp0(event, "getRawY", cx, scope)) - ScriptRuntime.toNumber(ScriptRuntime.name(cx, scope, "y")))), cx, scope), touchSlop))) {
                        ScriptRuntime.addInstructionCount(cx, 1);
                        ScriptRuntime.addInstructionCount(cx, 1);
                        ScriptRuntime.addInstructionCount(cx, 10);
                        // Reached for a short press or for any press that moved; only a release
                        // within touchSlop on both axes is a tap. With dt 200, dx 2 and dy 1,
                        // clickAction runs. With dt 200 and dx 40, a drag ends and nothing runs.
                        // With dt 4000 and dx 30, nothing runs either.
                        if (ScriptRuntime.cmp_LT(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "Math"), "abs", cx, scope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.wrapDouble((ScriptRuntime.toNumber(OptRuntime.callProp0(event, "getRawY", cx, scope)) - ScriptRuntime.toNumber(ScriptRuntime.name(cx, scope, "y")))), cx, scope), touchSlop)
                                && ScriptRuntime.cmp_LT(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "Math"), "abs", cx, scope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.wrapDouble((ScriptRuntime.toNumber(OptRuntime.callProp0(event, "getRawX", cx, scope)) - ScriptRuntime.toNumber(ScriptRuntime.name(cx, scope, "x")))), cx, scope), touchSlop)) {
                            ScriptRuntime.addInstructionCount(cx, 1);
                            OptRuntime.callName0("clickAction", cx, scope);
                            ScriptRuntime.addInstructionCount(cx, 157);
                        }
                        ScriptRuntime.addInstructionCount(cx, 1);
                    } else {
                        ScriptRuntime.addInstructionCount(cx, 1);
                        // Example: dt 3500 with dx 2 and dy 1 passes all three tests, so exit is
                        // called instead of clickAction.
                        OptRuntime.callName0("exit", cx, scope);
                        ScriptRuntime.addInstructionCount(cx, 162);
                    }
                    result = true;
                    ScriptRuntime.addInstructionCount(cx, 3);
                }
            } else {
                ScriptRuntime.addInstructionCount(cx, 1);
                // Moves the window by the finger's travel since ACTION_DOWN: windowX 100, down
                // rawX 300 and current rawX 340 give x 140. Measuring from the start position
                // rather than the previous move keeps errors from accumulating.
                OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "floatyWindow"), "setPosition", cx, scope), ScriptRuntime.lastStoredScriptable(cx), ScriptRuntime.add(ScriptRuntime.name(cx, scope, "windowX"), OptRuntime.wrapDouble((ScriptRuntime.toNumber(OptRuntime.callProp0(event, "getRawX", cx, scope)) - ScriptRuntime.toNumber(ScriptRuntime.name(cx, scope, "x")))), cx), ScriptRuntime.add(ScriptRuntime.name(cx, scope, "windowY"), OptRuntime.wrapDouble((ScriptRuntime.toNumber(OptRuntime.callProp0(event, "getRawY", cx, scope)) - ScriptRuntime.toNumber(ScriptRuntime.name(cx, scope, "y")))), cx), cx, scope);
                result = true;
                ScriptRuntime.addInstructionCount(cx, 109);
            }
        } else {
            ScriptRuntime.addInstructionCount(cx, 1);
            // Records the finger's raw start point, the window's start position and the press
            // time. MOVE and UP measure everything against these.
            ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "x"), OptRuntime.callProp0(event, "getRawX", cx, scope), cx, scope, "x");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "y"), OptRuntime.callProp0(event, "getRawY", cx, scope), cx, scope, "y");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "windowX"), OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "floatyWindow"), "getX", cx, scope), cx, scope, "windowX");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "windowY"), OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "floatyWindow"), "getY", cx, scope), cx, scope, "windowY");
            ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "downTime"), OptRuntime.callProp0((ScriptRuntime.newObject(ScriptRuntime.name(cx, scope, "Date"), cx, scope, ScriptRuntime.emptyArgs)), "getTime", cx, scope), cx, scope, "downTime");
            result = true;
            ScriptRuntime.addInstructionCount(cx, 155);
        }

        return result;
    }

    /**
     * Body of adsorb(window, intervalTime), which keeps docking window to an edge on a repeating
     * timer. The activation scope lets the interval callback find window and the resolved interval
     * by name.
     */
    private static Object adsorbBody(FloatyWindowAdsorbScript f, Context cx,
                                     Scriptable callScope, Scriptable thisObj,
                                     Object[] args ){
        final Scriptable scope = ScriptRuntime.createFunctionActivation(f, f.getParentScope(), args, false);
        ScriptRuntime.enterActivationFunction(cx, scope);
        try {
            Object result = Undefined.instance;
            ScriptRuntime.addInstructionCount(cx, 1);
            Scriptable target = ScriptRuntime.bind(cx, scope, "intervalTime");
            Object current = ScriptRuntime.name(cx, scope, "intervalTime");
            // Any falsy interval becomes 1000: undefined, 0, NaN and the empty string all fall
            // back, while 500 stays 500.
            ScriptRuntime.setName(target, (!(ScriptRuntime.toBoolean(current)) ? intervalTime : current), cx, scope, "intervalTime");
            // Each adsorb call starts its own timer, with a callback bound to that call's window.
            OptRuntime.callName(new Object[]{new FloatyWindowAdsorbScript(scope, cx, 5), ScriptRuntime.name(cx, scope, "intervalTime")}, "setInterval", cx, scope);
            result = Undefined.instance;
            ScriptRuntime.addInstructionCount(cx, 91);
            return result;
        } finally {
            ScriptRuntime.exitActivationFunction(cx);
        }
    }

    /**
     * Timer callback: on every tick it recomputes the window geometry and snaps the window
     * horizontally to the side its center is on, keeping its top. Its parent scope is the adsorb
     * activation, so window is the one passed to that adsorb call.
     */
    private static Object intervalCallback(FloatyWindowAdsorbScript f, Context cx,
                                           Scriptable callScope, Scriptable thisObj,
                                           Object[] args ){
        Scriptable scope = f.getParentScope();
        Object result = Undefined.instance;
        ScriptRuntime.addInstructionCount(cx, 1);
        ScriptRuntime.addInstructionCount(cx, 1);
        Object windowPosition = OptRuntime.callName(new Object[]{(ScriptRuntime.name(cx, scope, "window"))}, "getWindowPosition", cx, scope);
        ScriptRuntime.addInstructionCount(cx, 1);
        ScriptRuntime.addInstructionCount(cx, 43);
        // A screenLeftSide that is absent or false takes the right-edge branch.
        if (!(ScriptRuntime.toBoolean(ScriptRuntime.getObjectPropNoWarn(windowPosition, "screenLeftSide", cx, scope)))) {
            ScriptRuntime.addInstructionCount(cx, 1);
            // Docks the window on the right edge: x = device.width - parseInt((width / widthDivisor
            // + edgeAdsorb) * twoTimes), top unchanged. For device width 1080 and window width
            // 150: (150/3 + 10) * 2 = 120, so x = 960.
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "window"), "setPosition", cx, scope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.wrapDouble((ScriptRuntime.toNumber(ScriptRuntime.getObjectProp((ScriptRuntime.name(cx, scope, "device")), "width", cx, scope)) - ScriptRuntime.toNumber(OptRuntime.callName(new Object[]{OptRuntime.wrapDouble((ScriptRuntime.toNumber(ScriptRuntime.add(OptRuntime.wrapDouble((ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(windowPosition, "width", cx, scope)) / ScriptRuntime.toNumber(widthDivisor))), edgeAdsorb, cx)) * ScriptRuntime.toNumber(twoTimes)))}, "parseInt", cx, scope)))), ScriptRuntime.getObjectProp(windowPosition, "top", cx, scope), cx, scope);
            ScriptRuntime.addInstructionCount(cx, 119);
        } else {
            ScriptRuntime.addInstructionCount(cx, 1);
            // Docks the window on the left edge and pushes part of it off screen: x =
            // -parseInt(width / widthDivisor - halfWidthDifference). For width 150: 150/3 - 20 =
            // 30, so x = -30. A width under 60 makes x positive.
            OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "window"), "setPosition", cx, scope), ScriptRuntime.lastStoredScriptable(cx), OptRuntime.wrapDouble(-ScriptRuntime.toNumber(OptRuntime.callName(new Object[]{OptRuntime.wrapDouble((ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(windowPosition, "width", cx, scope)) / ScriptRuntime.toNumber(widthDivisor) - ScriptRuntime.toNumber(halfWidthDifference)))}, "parseInt", cx, scope))), ScriptRuntime.getObjectProp(windowPosition, "top", cx, scope), cx, scope);
            ScriptRuntime.addInstructionCount(cx, 156);
        }
        result = Undefined.instance;
        ScriptRuntime.addInstructionCount(cx, 3);
        return result;
    }

    /**
     * Runs the script standalone through OptRuntime.main, passing the command-line arguments
     * along.
     */
    public static void main(String[] args) {
        OptRuntime.main(new FloatyWindowAdsorbScript(), args);
    }

    /**
     * Script instance with id 0. exec or call supplies its scope.
     */
    public FloatyWindowAdsorbScript(){
        this.functionId = 0;
    }

    /**
     * Creates a nested function instance under the given parent scope. Ids 2 to 5 have their own
     * init; any other id, including 1, uses the getWindowPosition init.
     */
    public FloatyWindowAdsorbScript(Scriptable scope, Context cx, int id){
        functionId = id;
        switch (id){
            case 2:
            {
                initSetOnTouchListener(cx, scope);
                break;
            }
            case 3:
            {
                initTouchHandler(cx, scope);
                break;
            }
            case 4:
            {
                initAdsorbFunction(cx, scope);
                break;
            }
            case 5:
            {
                initIntervalCallback(cx, scope);
                break;
            }
            default:
            {
                initGetWindowPosition(cx, scope);
                break;
            }
        }
    }

    /**
     * All five init helpers do the same thing: initScriptFunction attaches the parent scope and
     * the function prototype.
     */
    private final void initGetWindowPosition(Context cx, Scriptable scope) {
        {
            initScriptFunction(cx, scope);
        }
    }
    private final void initSetOnTouchListener(Context cx, Scriptable scope) {
        {
            initScriptFunction(cx, scope);
        }
    }
    private final void initTouchHandler(Context cx, Scriptable scope) {
        {
            initScriptFunction(cx, scope);
        }
    }
    private final void initAdsorbFunction(Context cx, Scriptable scope) {
        {
            initScriptFunction(cx, scope);
        }
    }
    private final void initIntervalCallback(Context cx, Scriptable scope) {
        {
            initScriptFunction(cx, scope);
        }
    }

    /**
     * Entry point for every invocation. Without an active top call, doTopCall sets one up and
     * calls back into this method, which then reaches the dispatch.
     */
    @Override
    public final Object call(Context cx, Scriptable scope, Scriptable thisObj,
                             Object[] args){
        if (!ScriptRuntime.hasTopCall(cx)) {
            return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args, false);
        }
        // The callee's own id picks the body. Bodies 1 to 5 resolve names from their parent scope,
        // and only the script body uses the scope passed in here.
        switch (functionId) {
            case 1:
            return getWindowPosition(this, cx, scope, thisObj, args);
            case 2:
            return setOnTouchListenerBody(this, cx, scope, thisObj, args);
            case 3:
            return touchHandler(this, cx, scope, thisObj, args);
            case 4:
            return adsorbBody(this, cx, scope, thisObj, args);
            case 5:
            return intervalCallback(this, cx, scope, thisObj, args);
            default:
            return runScript(this, cx, scope, thisObj, args);

        }

    }

    @Override
    public final Object exec(Context cx, Scriptable scope){
        // Runs the script with scope also serving as this, and with no arguments. module must be
        // resolvable in that scope, since runScript looks it up by name.
        return call(cx, scope, scope, null);
    }

    @Override
    public String getFunctionName(){
        // Only id 2 is a named declaration. The others report an empty name, either as anonymous
        // functions or, for id 0, as the script.
        switch (functionId) {
            case 1:
            return "";
            case 2:
            return "setOnTouchListener";
            case 3:
            return "";
            case 4:
            return "";
            case 5:
            return "";
            default:
            return "";

        }

    }

    @Override
    public int getLanguageVersion(){
        // Every instance reports ES6 semantics to the runtime.
        return Context.VERSION_ES6;
    }

    @Override
    public int getParamAndVarCount() {
        // Number of parameters plus locals that initScript and createFunctionActivation define; it
        // must match getParamOrVarName. For example, id 1 has window plus seven locals, and id 0
        // has the seven script variables.
        switch (functionId) {
            case 1:
            return 8;
            case 2:
            return 3;
            case 3:
            return 2;
            case 4:
            return 2;
            case 5:
            return 1;
            default:
            return 7;

        }

    }

    @Override
    public int getParamCount() {
        // Declared parameter counts: id 2 takes floatyWindow, childView and clickAction, id 4
        // takes window and intervalTime, and the timer callback takes none.
        switch (functionId) {
            case 0:
            return 0;
            case 1:
            return 1;
            case 2:
            return 3;
            case 3:
            return 2;
            case 4:
            return 2;
            case 5:
            return 0;
            default:
            return 0;

        }

    }

    @Override
    public boolean getParamOrVarConst(int index){
        // No parameter or variable of any body is const, so this returns false for every id and
        // index.
        switch (functionId) {
            case 0:
            {
                switch (index) {
                    default:
                    return false;
                }

            }
            case 1:
            {
                switch (index) {
                    default:
                    return false;
                }

            }
            case 2:
            {
                switch (index) {
                    default:
                    return false;
                }

            }
            case 3:
            {
                switch (index) {
                    default:
                    return false;
                }

            }
            case 4:
            {
                switch (index) {
                    default:
                    return false;
                }

            }
            case 5:
            return false;
            default:
            return false;

        }

    }

    @Override
    public String getParamOrVarName(int index) {
        // Names the variables that activations and the script scope define. Index 0 of each id,
        // and any unlisted index, falls to the default name, and for id 5 every index maps to
        // windowPosition.
        switch (functionId) {
            case 1:
            {
                switch (index) {
                    case 1:
                    return "left";
                    case 2:
                    return "top";
                    case 3:
                    return "height";
                    case 4:
                    return "width";
                    case 5:
                    return "right";
                    case 6:
                    return "bottom";
                    case 7:
                    return "result";
                    default:
                    return "window";

                }

            }
            case 2:
            {
                switch (index) {
                    case 1:
                    return "childView";
                    case 2:
                    return "clickAction";
                    default:
                    return "floatyWindow";

                }

            }
            case 3:
            {
                switch (index) {
                    case 1:
                    return "event";
                    default:
                    return "view";

                }

            }
            case 4:
            {
                switch (index) {
                    case 1:
                    return "intervalTime";
                    default:
                    return "window";

                }

            }
            case 5:
            return "windowPosition";
            default:
            {
                switch (index) {
                    case 1:
                    return "x";
                    case 2:
                    return "y";
                    case 3:
                    return "windowX";
                    case 4:
                    return "windowY";
                    case 5:
                    return "downTime";
                    case 6:
                    return "setOnTouchListener";
                    default:
                    return "getWindowPosition";

                }

            }

        }

    }

}
