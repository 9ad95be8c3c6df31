package app.section;

/** Gives the title of the section an item belongs to. */
public interface ContactKeyProvider<T> {
    String sectionKeyOf(T item);
}
