/* Page side of the JS bridge. A call goes to native as
   prompt("yixinjsbridge://dispatch/" + Base64(JSON-RPC 2.0 text)); native answers with
   window.jsonRPC.invokeFinish() after each call, onMessage({jsonrpc, id, result}) for a call that
   had a callback, and nativeEvent.Trigger/Trigger2 for events. The app reads this file with its
   line breaks dropped: block comments only, every statement ends with a semicolon. */
(function () {
    if (window.jsonRPC) { return; }
    var PREFIX = 'yixinjsbridge://dispatch/';
    var nextId = 1;
    var callbacks = {};
    var queue = [];
    var busy = false;
    var isReady = false;
    var listeners = {};
    function send() {
        if (busy || !isReady || queue.length === 0) { return; }
        busy = true;
        window.prompt(PREFIX + btoa(unescape(encodeURIComponent(JSON.stringify(queue.shift())))));
    }
    function fire(event, args) {
        var list = listeners[event] || [];
        for (var i = 0; i < list.length; i++) { list[i](args); }
    }
    window.jsonRPC = {
        invoke: function (method, params, callback) {
            var msg = { jsonrpc: '2.0', method: method, params: params };
            if (callback) { msg.id = nextId++; callbacks[msg.id] = callback; }
            queue.push(msg);
            send();
        },
        on: function (event, listener) {
            (listeners[event] = listeners[event] || []).push(listener);
        },
        ready: function () { isReady = true; fire('ready'); send(); },
        invokeFinish: function () { busy = false; send(); },
        onMessage: function (msg) {
            var callback = callbacks[msg.id];
            delete callbacks[msg.id];
            if (callback) { callback(JSON.parse(msg.result)); }
        },
        nativeEvent: {
            Trigger: function (event, args) { fire(event, args); },
            Trigger2: function (event) { fire(event); }
        }
    };
})();
