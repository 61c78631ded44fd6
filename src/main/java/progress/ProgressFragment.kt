package progress

/** The page for templates whose job may loop or keep its state; it runs the job as the progressing page does. */
class ProgressFragment : AITemplateProgressingFragment()
