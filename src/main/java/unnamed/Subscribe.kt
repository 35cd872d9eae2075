package unnamed

/** EventBus's own annotation: EventBus finds handlers only by it. */
typealias Subscribe = org.greenrobot.eventbus.Subscribe
