package es.lorlavan.paysys.PUP;

/** Answers of PUP version 185, read as those of the version before it. */
class PupMessageV185 extends PupMessageV184 {
}
