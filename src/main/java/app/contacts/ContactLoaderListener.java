package app.contacts;

/**
 * Marks the screen that ContactsLoadTask hands its member list to (MemberEditFragment).
 */
public interface ContactLoaderListener {
}
