package app.ui;

/** Held by a ResumeAwareActivity, which hands it the next onResume. */
public interface ResumeListener {
}
