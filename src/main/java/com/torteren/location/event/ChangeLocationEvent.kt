package com.torteren.location.event

/** 本机定位更新 */
class ChangeLocationEvent
