package cn.calsaza.uikit.model;

/** The new-order panel was closed. */
public class EventOnCloseNotice {
}
