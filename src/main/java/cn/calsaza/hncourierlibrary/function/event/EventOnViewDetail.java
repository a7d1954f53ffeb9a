package cn.calsaza.hncourierlibrary.function.event;

/** A pushed notification was opened: the home page reloads. */
public class EventOnViewDetail {
}
