package app.terms

/** The terms just added and their section: AddTermsResult under the name the add-terms form uses. */
typealias AddedTerms = AddTermsResult
