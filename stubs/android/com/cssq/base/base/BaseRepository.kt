// Stand-in for the maker's SDK repository type (com.cssq.base.base.BaseRepository): the mark of a repository
// that BaseViewModel makes from its type argument.
package com.cssq.base.base

interface BaseRepository
