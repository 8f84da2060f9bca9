package app.studentinfo

/** The info tab's list of sections is SectionAdapter; the screen names it StudentInfoAdapter. */
typealias StudentInfoAdapter = SectionAdapter

/** Opens a section for editing (the screen's name for a tap on the section's edit option). */
fun SectionAdapter.enableEdit(position: Int) = onOptionClicked(position)
