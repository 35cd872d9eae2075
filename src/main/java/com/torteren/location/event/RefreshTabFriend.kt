package com.torteren.location.event

/** 刷新亲友页的列表 */
class RefreshTabFriend
